/*
 * Stand-in for the outside Omega engine's image view: it loads its URL through Phenix. While
 * paused it holds a new URL back and loads it on resume.
 */
package com.zenvelix.anroid.omega.view;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class OImageView extends ImageView {

    private String url;
    private boolean paused;
    private boolean pending;

    public OImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        this.url = url;
        setImageDrawable(null);
        if (paused) {
            pending = true;
        } else {
            load();
        }
    }

    public String getImageUrl() {
        return url;
    }

    public boolean isPaused() {
        return paused;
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
        final String requested = url;
        if (requested == null) {
            return;
        }
        Phenix.instance().load(requested).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (requested.equals(url)) {
                    setImageDrawable(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }
}
