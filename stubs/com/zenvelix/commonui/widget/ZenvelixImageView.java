/*
 * Stand-in for the outside common UI library's image view: it loads its URL through Phenix,
 * showing the placeholder meanwhile and the error image on failure. While paused it holds a new
 * URL back and loads it on resume.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class ZenvelixImageView extends ImageView {

    private String imageUrl;
    private int placeHoldResId;
    private int errorResId;
    private boolean paused;
    private boolean pending;
    private IPhenixListener<SuccPhenixEvent> succListener;

    public ZenvelixImageView(Context context) {
        super(context);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /** Kept for callers; this stand-in holds no image cache to release. */
    public void setAutoRelease(boolean autoRelease) {
    }

    /** Told once per successful load of this view's URL. */
    public void succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (placeHoldResId != 0) {
            setImageResource(placeHoldResId);
        } else {
            setImageDrawable(null);
        }
        if (url == null || url.length() == 0) {
            pending = false;
            return;
        }
        if (paused) {
            pending = true;
        } else {
            load();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pending) {
            load();
        }
    }

    private void load() {
        pending = false;
        final String requested = imageUrl;
        Phenix.instance().load(requested).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (requested.equals(imageUrl)) {
                    setImageDrawable(event.getDrawable());
                    if (succListener != null) {
                        succListener.onHappen(event);
                    }
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (requested.equals(imageUrl) && errorResId != 0) {
                    setImageResource(errorResId);
                }
                return true;
            }
        }).fetch();
    }
}
