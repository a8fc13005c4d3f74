/*
 * Static helpers around Universal Image Loader. One builds a drawable URI from a resource id, the
 * other resolves a file name to a URL through the app's context and shows it rounded in an
 * ImageView.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUriHelper {
    private static final String DRAWABLE_ID_PREFIX = "drawable://";
    private static final String ASSERT_PREFIX = "assets://";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ImageLoaderUriHelper() {
    }

    public static String getUriFromDrawable(int resourceId) {
        return DRAWABLE_ID_PREFIX + resourceId;
    }

    public static void imageLoad(Context mContext, String imgFileName, boolean isSmall, ImageView mIvWallPaper) {
        final String avatarUrl = LegcContextProxy.getLegcContext(mContext).getImageUrl(imgFileName, isSmall);
        ImageLoader.getInstance().displayImage(avatarUrl, mIvWallPaper, DisplayOptionHelper.getRoundedOption());

    }

}
