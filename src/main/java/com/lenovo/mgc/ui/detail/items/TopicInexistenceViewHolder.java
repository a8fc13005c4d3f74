/*
 * Holder that binds nothing: onCreate and updateView are empty, so its layout shows unchanged.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;

import com.lenovo.mgc.base.adapter.params.ViewHolder;

public class TopicInexistenceViewHolder extends ViewHolder {

	@Override
	public void onCreate(View v) {

	}

	@Override
	public void updateView(Object iData) {

	}

}
