/*
 * Binds one DraftItemData to a draft row. onCreate looks up the row's views once. updateView sets
 * the content text with faces parsed by UIHelper and the formatted date. It shows the picture,
 * attachment and group icons only when the draft has that data. Any other object type is logged
 * and leaves the row unchanged.
 */
package com.lenovo.mgc.ui.drafts;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DraftViewHolder extends ViewHolder {
	private RelativeLayout root;
	private ImageView pic;
	private ImageView att;
	private ImageView group;
	private TextView vContent;
	private TextView vDate;
	private DraftItemData rawData;




	@Override
	public void onCreate(View v) {
		root = (RelativeLayout) v.findViewById(R.id.root);
		pic = (ImageView) v.findViewById(R.id.pics);
		att = (ImageView) v.findViewById(R.id.attachment);
		group = (ImageView) v.findViewById(R.id.group);
		vContent = (TextView) v.findViewById(R.id.content);
		vDate = (TextView) v.findViewById(R.id.date);
	}
	@Override
	public void updateView(Object iData) {
		// On a type mismatch, the rawData field still holds the previously bound draft, or null,
		// so that is what gets logged.
		if(!(iData instanceof DraftItemData)){
			LogHelper.e("DraftItemViewHolder::update rawData type doesnt match "+rawData);
			return ;
		}
		rawData = (DraftItemData) iData;
		String content = rawData.getContent();
		SpannableStringBuilder	builder = UIHelper.parseFaceByText(vContent.getContext(), content);
		vContent.setText(builder);
        vDate.setText(DateUtil.getDateTimeString(rawData.getDate()));
        // Only presence counts: one or more picture paths shows a single icon, and an empty list
        // uses GONE so the icon takes no space. The attachment icon follows the same rule.
        if(rawData.getPicsFilePath().size() > 0){
            pic.setVisibility(View.VISIBLE);
        }else{
            pic.setVisibility(View.GONE);
        }
        if(rawData.getAttFilePath().size() > 0){
            att.setVisibility(View.VISIBLE);
        }else{
            att.setVisibility(View.GONE);
        }
        if(rawData.getGroup() != null){
            // A non-null group must also have a logo. Its file name is turned into a URL by the
            // Legc context, and ImageLoader loads the image into the icon.
            String selectedGroupImageUrl = MgcContextProxy.getLegcContext(group.getContext()).getImageUrl(rawData.getGroup().getLogo().getFileName(),true);
            ImageLoader.getInstance().displayImage(selectedGroupImageUrl,group);
            group.setVisibility(View.VISIBLE);
        }else{
            group.setVisibility(View.GONE);
        }

	}



}
