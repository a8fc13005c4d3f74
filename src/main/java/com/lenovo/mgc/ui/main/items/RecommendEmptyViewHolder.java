/*
 * Placeholder holder for an empty recommended-groups row; it looks up no views and ignores any
 * data passed to updateView.
 */
package com.lenovo.mgc.ui.main.items;

import android.view.View;

import com.lenovo.mgc.base.adapter.params.ViewHolder;

/**
 * @ClassName: RecommendEmptyViewHolder.java
 * @Description: 空白推荐圈子list holder
 */
public class RecommendEmptyViewHolder extends ViewHolder {

    @Override
    public void onCreate(View rootView) {

    }

    @Override
    public void updateView(Object iData) {
    }
}
