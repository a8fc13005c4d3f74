/*
 * Binds an AttFolderItemData to a row showing the folder name. When the root child is clicked, it
 * notifies callbackListener with the data and code 22, passing that root view. onCreate must run
 * before updateView or any click.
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

public class AttFolderItemViewHolder extends ViewHolder implements View.OnClickListener {
    private TextView vText;
    public View rootView;

    private AttFolderItemData rawData;

    @Override
    public void onCreate(View rootView) {
        this.vText = (TextView) rootView.findViewById(R.id.text);
        this.rootView = rootView.findViewById(R.id.root);
        this.rootView.setOnClickListener(this);
    }

    @Override
    public void updateView(Object data) {
        if (!(data instanceof AttFolderItemData)) {
            // Unlike the sibling holders, this log text names a fixed type instead of the actual
            // argument's class.
            LogHelper.e("AttFolderItemViewHolder::updateView unmatch type [AttFolderItemRawData]");
            return;
        }

        this.rawData = (AttFolderItemData) data;

        vText.setText(rawData.getFolder().getName());
    }

    @Override
    public void onClick(View v) {
        // A click before any updateView reports null data.
        if (callbackListener != null) {
            Map<String, Object> notice = new HashMap<String, Object>();
            notice.put(ConstantUtils.CALLITEMPARAMKEY_1, rawData);
            notice.put(ConstantUtils.CALLITEMPARAMKEY_2, 22);
            callbackListener.onCallBackItem(position, rootView, notice);
        }
    }

}
