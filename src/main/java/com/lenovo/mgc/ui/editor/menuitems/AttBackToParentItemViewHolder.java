/*
 * Binds an AttBackToParentItemData to a row showing the parent folder's name and reports clicks on
 * it. onCreate must run first to find the views and attach the click listener to the child with id
 * root. updateView stores the data, which onClick sends back through callbackListener with code 21
 * and a null view.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class AttBackToParentItemViewHolder extends ViewHolder implements View.OnClickListener {

    private TextView vText;
    public View rootView;
    private AttBackToParentItemData rawData;

    @Override
    public void onCreate(View rootView) {
        this.vText = (TextView) rootView.findViewById(R.id.text);
        this.rootView = rootView.findViewById(R.id.root);
        this.rootView.setOnClickListener(this);
    }

    @Override
    public void updateView(Object data) {
        // Data of any other type is logged and ignored, so the previous data and text stay in
        // place.
        if (!(data instanceof AttBackToParentItemData)) {
            LogHelper.e("AttBackToParentItemViewHolder::updateView unmatch type ["
                    + (data == null ? "null" : data.getClass().getSimpleName()) + "]");
            return;
        }

        this.rawData = (AttBackToParentItemData) data;

        this.vText.setText(rawData.getParent().getName());
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped. A click before any updateView sends null data.
        if (callbackListener != null) {
            Map<String, Object> notice = new HashMap<String, Object>();
            notice.put(ConstantUtils.CALLITEMPARAMKEY_1, rawData);
            notice.put(ConstantUtils.CALLITEMPARAMKEY_2, 21);
            callbackListener.onCallBackItem(position, null, notice);
        }
    }

}
