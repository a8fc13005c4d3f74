package com.lenovo.mgc.ui.personalcenter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterViewHolderHelp {
	/**
	 * Follow status codes, compared against PUserProfile.getFollowStatus().
	 */
	public static final int FOLLOW  = 1;
	public static final int UNFOLLOW = 2;
	public static final int FRIEND = 3;
	public static final int FOLLOWER = 5;
	private static int FPRODUCT_SHOW_NUMCOL = 7;
	private LinearLayout followedProductList;
	private Context context;
	
	public PersonalCenterViewHolderHelp(Context context,LinearLayout followedProductList)
	{
		this.context = context;
		this.followedProductList = followedProductList;
	}
	
	public void showFollowedProduct(List<PGroup> pGroups) {
		// A null or empty list leaves the container untouched: it is neither cleared nor made
		// visible.
		if((pGroups == null) || (pGroups.size() <= 0))
			return;
		int plistLen = pGroups.size();
		followedProductList.setVisibility(View.VISIBLE);
		followedProductList.removeAllViews();
		// A weight of 1.0 spreads the tiles evenly across the row.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		List<PGroup> morePGroup = new ArrayList<PGroup>();
		int shown = 0;
		for(int i=0;i<plistLen;i ++)
		{
			PGroup pGroup = pGroups.get(i);
			// Only groups with status 2 produce a tile.
			if(pGroup.getStatus() == 2)
			{
				View selectedPic = LayoutInflater.from(context).inflate(R.layout.followedproduct_item_pic, null);
				ImageView vPic = (ImageView)selectedPic.findViewById(R.id.pic);
				// shown counts the status-2 groups handled so far, so skipped groups use up no
				// slot. The first seven show logos, the eighth becomes the "more" tile, and later
				// ones go into morePGroup. With ten status-2 groups: seven logos, one more tile,
				// and the ninth and tenth groups are collected.
				if(shown == FPRODUCT_SHOW_NUMCOL)
				{
					vPic.setImageResource(R.drawable.btn_personal_more);
					// The constructor stores the list reference, so groups added later in the loop
					// still reach this tile.
					ProductPicOnClick productC = new ProductPicOnClick(morePGroup);
					vPic.setOnClickListener(productC);
				}else if(shown < FPRODUCT_SHOW_NUMCOL)
				{
					ProductPicOnClick productC = new ProductPicOnClick(pGroup);
					vPic.setOnClickListener(productC);
					String url = LegcContextProxy.getLegcContext(context).getImageUrl(pGroup.getLogo().getFileName(), true);
					ImageLoader.getInstance().displayImage(url, vPic);
				}
				if(shown++ <= FPRODUCT_SHOW_NUMCOL)
				{
					followedProductList.addView(selectedPic,lparams);
				}else
				{
				 	morePGroup.add(pGroup);
				}
			}
		}
	}
	
	private class ProductPicOnClick implements View.OnClickListener
	{
		private Object pGroupObj;
		
		public ProductPicOnClick(Object pGroupObj)
		{
			this.pGroupObj = pGroupObj;
		}
		@Override
		public void onClick(View vPic) {
			// Clicks on product pictures trigger no action.
		}
	}
}
