/*
 * Stand-in for the outside common UI library's animation view: a plain view that reads the
 * animation file it is given (an "asset://" path is read from the app's assets) and logs it.
 * It draws and plays nothing of the animation.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.trip.common.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ZenvelixLottieView extends ImageView {

    private static final String TAG = "ZenvelixLottieView";
    private static final String ASSET_PREFIX = "asset://";

    public ZenvelixLottieView(Context context) {
        super(context);
    }

    public void loop(boolean loop) {
    }

    public void setAnimation(String path, boolean cache) {
        if (path != null && path.startsWith(ASSET_PREFIX)) {
            try {
                InputStream in = getContext().getAssets().open(path.substring(ASSET_PREFIX.length()));
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    TLog.d(TAG, "animation " + path + " read, " + out.toString("UTF-8").length() + " chars");
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                TLog.w(TAG, "animation " + path + " not read: " + e);
            }
        }
    }

    public void playAnimation() {
    }

    public void cancelAnimation() {
    }
}
