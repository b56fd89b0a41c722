/* Stand-in for the outside Phenix image loader: a loaded image. */
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {

    private final BitmapDrawable drawable;

    public SuccPhenixEvent(String url, BitmapDrawable drawable) {
        super(url);
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** This loader hands over only final images. */
    public boolean isIntermediate() {
        return false;
    }
}
