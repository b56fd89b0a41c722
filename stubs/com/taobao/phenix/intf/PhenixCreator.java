/*
 * Stand-in for the outside Phenix image loader: one request. fetch() reads the URL on a
 * background thread (a file path, file://, or http(s) through URLConnection) and decodes it with
 * BitmapFactory on the main thread; a res:// URL of SchemeInfo.wrapRes loads the drawable. The
 * listeners are told on the main thread.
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

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one image request. fetch reads the bytes on one of two daemon threads, then decodes them
 * and calls the success or fail listener on the main thread. into wraps the success listener so
 * that it first sets the drawable on a weakly held view. Unlike Phenix, nothing is cached, so each
 * request reads and decodes its source again.
 */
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
                byte[] bytes = null;
                try {
                    bytes = read();
                } catch (Throwable e) {
                    TLog.w(TAG, "load " + url + " failed: " + e);
                }
                final byte[] data = bytes;
                // Decoding uses native graphics, which is used on the main thread only.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable result = null;
                        try {
                            result = decode(context, data);
                        } catch (Throwable e) {
                            TLog.w(TAG, "decode " + url + " failed: " + e);
                        }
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

    /** The image's bytes, or null for an empty or res URL. */
    private byte[] read() throws Exception {
        if (url == null || url.length() == 0 || SchemeInfo.resId(url) != 0) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        return Files.readAllBytes(new File(path).toPath());
    }

    private BitmapDrawable decode(Context context, byte[] bytes) {
        int resId = SchemeInfo.resId(url);
        if (resId != 0) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            if (drawable instanceof BitmapDrawable) {
                return (BitmapDrawable) drawable;
            }
            return new BitmapDrawable(context.getResources(), toBitmap(drawable));
        }
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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
