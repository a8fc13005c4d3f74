/*
 * Draws the header row of the download list from a DownloadTitleRawData and turns a tap on its
 * update-all area into an event. updateView accepts only DownloadTitleRawData, stores it in
 * rawData and calls refresh, which runs downloadOrder to choose between an update header, a plain
 * download header or no header. onCreate must run first to bind the views and the click listener.
 * setCurrEventManager must be called before any tap, because onClick posts through that manager.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadTitle;
import com.lenovo.mgc.utils.DataSizeUtil;

public class DownloadTitleViewHolder extends ViewHolder implements View.OnClickListener{

	private View downloadTitleLayout;
	private TextView downloadTitle;
	private View downloadUpdateTitleLayout;
	private TextView downloadAllUpdateCount;
	private View downloadAllUpdateLayout;

	private CurrEventManager currEventManager;
	/**
	 * Set by updateView; downloadOrder reads it without a null check, so refresh is only valid
	 * after a DownloadTitleRawData has been bound.
	 */
	public DownloadTitleRawData rawData;

	@Override
	public void onCreate(View v) {
		downloadTitleLayout = v.findViewById(R.id.download_title_layout);
		downloadTitle = (TextView) v.findViewById(R.id.download_title);
		
		downloadUpdateTitleLayout = v
				.findViewById(R.id.download_update_title_layout);
		downloadAllUpdateCount = (TextView) v
				.findViewById(R.id.download_all_update_count);
		downloadAllUpdateLayout = v
				.findViewById(R.id.download_all_update_layout);

		downloadAllUpdateLayout.setOnClickListener(this);
	}

	@Override
	public void refresh() {
		downloadOrder();
	}

	private void downloadOrder() {
		McDownloadTitle item = rawData.getMcDownloadTitle();
		long allTotalBytes =item.getAllTotalBytes();
		// Both sections are hidden first so a recycled row never keeps the previous item's header;
		// if both counts are zero or less they stay hidden.
		downloadTitleLayout.setVisibility(View.GONE);
		downloadUpdateTitleLayout.setVisibility(View.GONE);
		if (item.getUpdateAppCount() > 0) {
			downloadTitleLayout.setVisibility(View.VISIBLE);
			downloadTitle.setText(getContext().getString(R.string.download_app_updatae));
			String updateCountStr = new StringBuilder(item.getUpdateAppCount()+"").toString();
            // The count is formatted into the download_update_count resource, then the total size
            // of all updates is appended in parentheses.
            String downloadText = getContext().getString(R.string.download_update_count, updateCountStr);
            downloadText = new StringBuilder(downloadText)
                    .append("(").append(DataSizeUtil.transforSize(allTotalBytes)).append(")").toString();
            SpannableString sp = new SpannableString(downloadText);
            ColorStateList csl = getContext().getResources().getColorStateList(R.color.btn_blue);
            int defaultColor = csl.getDefaultColor();
            ForegroundColorSpan ss = new ForegroundColorSpan(defaultColor);
            // Colours the first updateCountStr.length() characters, which lines up with the count
            // only when the resource places it at the start; e.g. a count of 12 colours two
            // characters.
            sp.setSpan(ss, 0, updateCountStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            
            ForegroundColorSpan bb = new ForegroundColorSpan(defaultColor);
            // The second span runs from the first '(' to just past the last ')', so the appended
            // size and both brackets are coloured.
            sp.setSpan(bb, downloadText.indexOf("("), downloadText.lastIndexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            
			downloadAllUpdateCount.setText(sp);
			downloadUpdateTitleLayout.setVisibility(View.VISIBLE);
		}else if(item.getDownloadAppCount() > 0){	
			downloadTitle.setText(getContext().getString(R.string.download_app));
			downloadTitleLayout.setVisibility(View.VISIBLE);
			downloadUpdateTitleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateView(RawData rawData) {
		// Any other RawData type is ignored and the previous binding stays in place.
		if (rawData instanceof DownloadTitleRawData) {
			this.rawData = (DownloadTitleRawData) rawData;
			refresh();
		}
	}
    /**
     * EventManager
     * 
     * @param currEventManager
     */
	public void setCurrEventManager(CurrEventManager currEventManager) {
	        this.currEventManager = currEventManager;
	    }
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.download_all_update_layout:
			// The event carries a freshly built McDownloadInfo rather than data from any row.
			McDownloadInfo mc  = new McDownloadInfo();
			DownloadCenterEvent centerEvent = new DownloadCenterEvent(mc);
			// 13: update all
			centerEvent.setInstallStatus(13);
			currEventManager.post(centerEvent);
			break;
		default:
			break;
		}
	}
}
