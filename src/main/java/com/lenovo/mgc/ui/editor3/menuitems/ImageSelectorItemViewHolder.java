/*
 * Shows one image thumbnail in a picker and turns taps on its selected or unselected overlay into
 * SelectedPicEvent or UnSelectedPicEvent posts. onCreate makes this holder the click listener for
 * both overlays. The owner must call setCurrEventManager and setItemPostion before any tap, since
 * onClick uses both. updateView only redraws when the bound image differs from the current one.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.ui.list.LeViewHolder;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.ui.editor3.event.SelectedPicEvent;
import com.lenovo.mgc.ui.editor3.event.UnSelectedPicEvent;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageSelectorItemViewHolder extends LeViewHolder implements
		View.OnClickListener {

	private ImageView vImage = null;
	private View vUnselected = null;
	private View vSeleted = null;

	private ImageSelectorItemRawData rawData = null;
	private EventManager currEventManager = null;
	/**
	 * Position reported in posted events; it stays 0 until setItemPostion is called.
	 */
	private int itemPosition = 0;

	@Override
	public void onCreate(View rootView) {
		vImage = (ImageView) rootView.findViewById(R.id.image);
		vUnselected = rootView.findViewById(R.id.unselectedArea);
		vSeleted = rootView.findViewById(R.id.selectedArea);

		vUnselected.setOnClickListener(this);
		vSeleted.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData data) {
		if (!(data instanceof ImageSelectorItemRawData)) {
			LogHelper
					.e("ImageSelectorItemViewHolder::updateView unmatch type ["
							+ data.getClass().getSimpleName() + "]");
			return;
		}
		ImageSelectorItemRawData newRawData = (ImageSelectorItemRawData) data;
		// Rebinding the same image skips both the reload and the overlay update, even if its
		// selected or deleted flags changed since.
		if (rawData == null
				|| !rawData.getImage().equals(newRawData.getImage())) {
			// new pic
			rawData = newRawData;
			// The placeholder goes in first so a recycled view does not keep showing the previous
			// picture while the loader fetches the new URL.
			vImage.setImageResource(R.drawable.icon_default_image);
			String url = MgcContextProxy.getLegcContext(getContext())
					.getImageUrlFormFile(rawData.getImage());
			ImageLoader.getInstance().displayImage(url, vImage);
			
			boolean selected = rawData.isSelected();
			// For a deleted item only the unselected overlay is hidden; the selected overlay keeps
			// whatever visibility it already had.
			if (rawData.isDeleted()) {
				vUnselected.setVisibility(View.GONE);
			} else if (selected) {
				vSeleted.setVisibility(View.VISIBLE);
				vUnselected.setVisibility(View.GONE);
			} else {
				vSeleted.setVisibility(View.GONE);
				vUnselected.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onClick(View v) {
		Context c = v.getContext();
		// The stored PICTURES_COUNT gates deselection: a tap on the selected area posts
		// UnSelectedPicEvent only when the count is at least 1, so with a count of 0 the tap is
		// ignored.
		int picturesCount = GuideFlagUtils.LoadIntData(c, "PICTURES_COUNT");
		if (rawData != null) {
			if (v.getId() == R.id.unselectedArea) {
				SelectedPicEvent event = new SelectedPicEvent();
				event.setSelected(true);
				event.setPosition(itemPosition);
				event.setRawData(rawData);
				currEventManager.post(event);
			} else if (v.getId() == R.id.selectedArea && picturesCount >= 1) {
				UnSelectedPicEvent event = new UnSelectedPicEvent();
				event.setRawData(rawData);
				event.setPosition(itemPosition);
				currEventManager.post(event);
			}
		}
	}

	public void setCurrEventManager(EventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	/**
	 * Must be called each time the holder is bound to a new position so posted events carry the
	 * right index.
	 */
	public void setItemPostion(int position) {
		this.itemPosition = position;
	}
}
