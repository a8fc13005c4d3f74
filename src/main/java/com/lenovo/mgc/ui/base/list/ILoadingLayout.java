/*
 * Setters for the pull, release, refreshing and last-updated labels, the loading drawable and the
 * text typeface of a loading layout.
 */
package com.lenovo.mgc.ui.base.list;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);
    void setRefreshingLabel(CharSequence refreshingLabel);
    void setReleaseLabel(CharSequence releaseLabel);
    void setLastUpdatedLabel(CharSequence label);
    void setLoadingDrawable(Drawable drawable);
    void setTextTypeface(Typeface tf);
}
