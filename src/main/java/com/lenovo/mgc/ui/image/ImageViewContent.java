/*
 * Shows one image loaded from a URL, with a text label over it that reports load progress and any
 * failure. setImageUrl must be called before the fragment reaches onActivityCreated, because that
 * is where loading starts with the stored URL. onCreateView must already have bound the image and
 * label views. LoadListener shows or hides the label as loading starts, fails, is cancelled or
 * completes, and LoadProgressListener rewrites the percentage as data arrives.
 */
package com.lenovo.mgc.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.math.BigDecimal;

public class ImageViewContent extends BaseFragment {
    private ImageView vImage;
    private TextView vInfo;
    /**
     * Read once, in onActivityCreated. It must be set through setImageUrl before then.
     */
    private String url;

    public void setImageUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_imageview, null);
        vImage = (ImageView) findViewById(view, R.id.image);
        vInfo = (TextView) findViewById(view, R.id.info);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageUtils.displayImage(url, vImage, null, new LoadListener(), new LoadProgressListener());
    }

    private class LoadListener implements ImageLoadingListener {
        public void onLoadingCancelled(String imageUrl, View view) {
            vInfo.setVisibility(View.VISIBLE);
        }

        public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
            // The label is hidden only on success. Start, failure and cancel all leave it visible.
            vInfo.setVisibility(View.GONE);
        }

        public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
            vInfo.setVisibility(View.VISIBLE);
            // The label shows the failure type's enum constant name, not a readable message.
            vInfo.setText(failReason.getType().name());
        }

        public void onLoadingStarted(String imageUrl, View view) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText("0%");
        }
    }

    private class LoadProgressListener implements ImageLoadingProgressListener {
        public void onProgressUpdate(String imageUrl, View view, int current, int total) {
            // A total of zero or less means the size is unknown. The guard also keeps the division
            // below from dividing by zero.
            if (total <= 0) {
                vInfo.setText("0%");
            } else {
                // Example: current 512 of total 2048 gives 25.0. Current 1 of 3 gives 33.33…,
                // which rounds half-up at scale 0 to 33.
                double progress = ((double) current / (double) total) * 100;
                BigDecimal bg = new BigDecimal(progress);
                double output = bg.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                // output is a double, so the label reads "25.0%" rather than "25%".
                vInfo.setText(output + "%");
            }
        }
    }
}
