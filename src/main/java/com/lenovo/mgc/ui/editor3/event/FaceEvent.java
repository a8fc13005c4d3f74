/*
 * Event wrapping one SpannableString passed at construction; subscribers read it with getSs and
 * may replace it with setSs.
 */
package com.lenovo.mgc.ui.editor3.event;

import android.text.SpannableString;

public class FaceEvent {
    
    private SpannableString ss;

    public FaceEvent(SpannableString ss) {
        this.ss = ss;
    }

    public SpannableString getSs() {
        return ss;
    }

    public void setSs(SpannableString ss) {
        this.ss = ss;
    }

}
