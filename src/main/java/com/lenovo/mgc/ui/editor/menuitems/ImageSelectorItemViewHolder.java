/*
 * Shows one image tile with a selected and an unselected overlay and turns taps on them into
 * callbacks. onCreate keeps the root view and wires both overlays to onClick. updateView rebinds
 * only when the image file changes: it loads the image asynchronously over a placeholder and
 * chooses which overlay shows. onClick reports code 19 for the unselected area and 20 for the
 * selected area.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ImageSelectorItemViewHolder extends ViewHolder implements View.OnClickListener {

    private ImageView vImage;
    private View vSeleted;
    private View vUnselected;
    private ImageSelectorItemData rawData;
    private View rootView;

    @Override
    public void onCreate(View rootView) {
        this.rootView = rootView;
        this.vImage = (ImageView) rootView.findViewById(R.id.image);
        this.vUnselected = rootView.findViewById(R.id.unselectedArea);
        this.vSeleted = rootView.findViewById(R.id.selectedArea);
        this.vUnselected.setOnClickListener(this);
        this.vSeleted.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
    	Context c =v.getContext();
    	// Stored count read through GuideFlagUtils under "PICTURES_COUNT"; taps on the selected
    	// area are reported only when it is at least 1.
    	int  mySelectCount = GuideFlagUtils.LoadIntData(c, "PICTURES_COUNT");
        // Taps that arrive before the first updateView are ignored.
        if (rawData != null) {
            if (v.getId() == R.id.unselectedArea) {
                if (callbackListener != null) {
                    Map<String, Object> notice = new HashMap<String, Object>();
                    notice.put(ConstantUtils.CALLITEMPARAMKEY_1, rawData);
                    notice.put(ConstantUtils.CALLITEMPARAMKEY_2, 19);
                    callbackListener.onCallBackItem(position, rootView, notice);
                }
            } else if (v.getId() == R.id.selectedArea) {
            	if(mySelectCount >= 1){
            		if (callbackListener != null) {
            			Map<String, Object> notice = new HashMap<String, Object>();
            			notice.put(ConstantUtils.CALLITEMPARAMKEY_1, rawData);
            			notice.put(ConstantUtils.CALLITEMPARAMKEY_2, 20);
            			callbackListener.onCallBackItem(position, rootView, notice);
            		}
            	}
            }
        }
    }

    @Override
    public void updateView(Object data) {
        if (!(data instanceof ImageSelectorItemData)) {
            LogHelper.e("ImageSelectorItemViewHolder::updateView unmatch type ["
                    + (data == null ? "null" : data.getClass().getSimpleName()) + "]");
            return;
        }
        ImageSelectorItemData irawData = (ImageSelectorItemData) data;
        // If the data holds the same image file as before, the whole rebind is skipped. A selected
        // or deleted change on that file then leaves the overlays as they were.
        if (rawData == null || !rawData.getImage().equals(irawData.getImage())) {
            rawData = irawData;

            // The placeholder is set first so a reused view does not keep showing the previous
            // picture while the new one loads.
            this.vImage.setImageResource(R.drawable.icon_default_image);

            String imageUrl = MgcContextProxy.getLegcContext(context).getImageUrlFormFile(rawData.getImage());
            ImageLoader.getInstance().displayImage(imageUrl, this.vImage);
            boolean seleted = rawData.isSelected();
            // A deleted tile hides only the unselected overlay; the selected overlay keeps
            // whatever visibility it had.
            if(rawData.isDeleted()){
            	vUnselected.setVisibility(View.GONE);
            }else{
            	if (seleted) {
                	vSeleted.setVisibility(View.VISIBLE);
                	vUnselected.setVisibility(View.GONE);
                } else {
                	vSeleted.setVisibility(View.GONE);
                	vUnselected.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
