/*
 * Full-screen image viewer: a ViewPager pages through the image URLs passed in the launch intent,
 * starting at the requested index. Each page inflates a zoomable PhotoView and an info label, and
 * the two loading listeners move that label from "0%" through progress percentages to hidden or to
 * an error name. A page-change listener keeps the "current/total" counter in step with the pager.
 */
package com.lenovo.mgc.ui.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.ui.chat.widget.photoview.PhotoView;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.math.BigDecimal;

/**
 * 查看大图的 Activity
 */
public class ImageViewActivity extends BaseFragmentActivity {
	private TextView vPageCount;
	private ViewPager viewPager;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_image_viewer);

		viewPager = (ViewPager) findViewByResId(R.id.pager);
		vPageCount = (TextView) findViewByResId(R.id.page_count);
		back = findViewByResId(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String[] urlArray = UIHelper.getArrayFromIntent(getIntent());
		int pageIndex = UIHelper.getPageIndexFromIntent(getIntent());
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(urlArray, this);
		viewPager.setAdapter(imagePagerAdapter);
		viewPager.setOnPageChangeListener(new OnImageChangeListener());
		// The counter is set here because moving to index 0, where the pager already sits, does
		// not fire onPageSelected; for example index 2 with five images shows "3/5".
		vPageCount.setText((pageIndex + 1) + "/" + viewPager.getAdapter().getCount());
		viewPager.setCurrentItem(pageIndex);
	}

	private static class ImagePagerAdapter extends PagerAdapter {
		private String[] images;
		private Context context;

		public ImagePagerAdapter(String[] images, Context context) {
			this.images = images;
			this.context = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null array yields zero pages instead of failing.
			return images == null ? 0 : images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each call inflates a fresh page; the returned layout is itself the page key, so
			// isViewFromObject compares by identity and destroyItem removes exactly that view.
			View imageViewLayout = LayoutInflater.from(context).inflate(R.layout.mgc_activity_show_imageview, null);

			PhotoView vImage = (PhotoView) imageViewLayout.findViewById(R.id.image);

			TextView vInfo = (TextView) imageViewLayout.findViewById(R.id.info);

			// Both listeners write to the same label, so progress text and load status overwrite
			// each other on one view.
			ImageUtils.displayImage(images[position], vImage, null, new LoadListener(vInfo), new LoadProgressListener(vInfo));
			view.addView(imageViewLayout, 0);
			return imageViewLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private static class LoadListener implements ImageLoadingListener {
		private TextView vInfo = null;

		public LoadListener(TextView vInfo) {
			this.vInfo = vInfo;
		}

		@Override
		public void onLoadingCancelled(String imageUrl, View view) {
			// Cancelling shows the label but keeps whatever percentage text it last held.
			vInfo.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
			vInfo.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
			vInfo.setVisibility(View.VISIBLE);
			// Shows the loader's failure category name rather than a localized message.
			vInfo.setText(failReason.getType().name());
		}

		@Override
		public void onLoadingStarted(String imageUrl, View view) {
			vInfo.setVisibility(View.VISIBLE);
			vInfo.setText("0%");
		}
	}

	private static class LoadProgressListener implements ImageLoadingProgressListener {
		private TextView vInfo = null;

		public LoadProgressListener(TextView vInfo) {
			this.vInfo = vInfo;
		}

		@Override
		public void onProgressUpdate(String imageUrl, View view, int current, int total) {
			// A non-positive total means the size is unknown, so the label stays at 0% and no
			// division by zero happens.
			if (total <= 0) {
				vInfo.setText("0%");
			} else {
				// Rounds half-up to a whole percent but keeps the double, so 1 of 3 gives 33.33,
				// rounds to 33.0 and shows "33.0%"; 512 of 2048 shows "25.0%".
				double amt = (double) current / (double) total * 100;
				BigDecimal bd = new BigDecimal(amt);
				amt = bd.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				vInfo.setText(String.valueOf(amt) + "%");
			}
		}
	}

	/**
	 * Non-static so it can reach the activity's counter and pager.
	 */
	private class OnImageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Position is zero-based, so the first page shows 1 over the page count.
			vPageCount.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
		}

	}
}
