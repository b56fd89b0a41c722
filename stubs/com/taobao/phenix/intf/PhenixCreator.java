/*
 * Stand-in for the outside Phenix image loader: one request. fetch() loads the URL on a
 * background thread and decodes it with BitmapFactory: a file path, file://, http(s) through
 * URLConnection, or a res:// URL of SchemeInfo.wrapRes, which loads the drawable. The listeners
 * are told on the main thread.
 */
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PhenixCreator {

    private static final String TAG = "Phenix";

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "phenix-load");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    PhenixCreator(String url) {
        this.url = url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /** Loads the image and sets it on the view. */
    public void into(ImageView view) {
        final WeakReference<ImageView> ref = new WeakReference<ImageView>(view);
        final IPhenixListener<SuccPhenixEvent> outer = succListener;
        succListener = new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                ImageView target = ref.get();
                if (target != null) {
                    target.setImageDrawable(event.getDrawable());
                }
                return outer == null || outer.onHappen(event);
            }
        };
        fetch();
    }

    public void fetch() {
        final Context context = StaticContext.context();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable drawable = null;
                try {
                    drawable = decode(context);
                } catch (Throwable e) {
                    TLog.w(TAG, "load " + url + " failed: " + e);
                }
                final BitmapDrawable result = drawable;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (succListener != null) {
                                succListener.onHappen(new SuccPhenixEvent(url, result));
                            }
                        } else {
                            TLog.d(TAG, "no image for " + url);
                            if (failListener != null) {
                                failListener.onHappen(new FailPhenixEvent(url));
                            }
                        }
                    }
                });
            }
        });
    }

    private BitmapDrawable decode(Context context) throws Exception {
        if (url == null || url.length() == 0) {
            return null;
        }
        int resId = SchemeInfo.resId(url);
        if (resId != 0) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            if (drawable instanceof BitmapDrawable) {
                return (BitmapDrawable) drawable;
            }
            return new BitmapDrawable(context.getResources(), toBitmap(drawable));
        }
        Bitmap bitmap;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } else if (url.startsWith("file://")) {
            bitmap = BitmapFactory.decodeFile(Uri.parse(url).getPath());
        } else {
            bitmap = BitmapFactory.decodeFile(url);
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
