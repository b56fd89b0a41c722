/*
 * Stand-in for the splash library's manager. The splash service can't be had, so the current
 * splash and the config are read from the stand-ins' data folder (system property stubs.data):
 * splash.json (a SplashItem), splash_config.json (a SplashConfig), and the image or video files
 * they name, beside them. A missing file gives null, as offline.
 */
package com.taobao.trip.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.splash.request.SplashConfig;
import com.taobao.trip.splash.request.SplashItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SplashManager {

    private static final String TAG = "SplashManager";
    private static final SplashManager INSTANCE = new SplashManager();

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public SplashItem getCurrentSplash() {
        return JsonUtils.parseObject(read("splash.json"), SplashItem.class);
    }

    public SplashConfig getSplashConfit() {
        return JsonUtils.parseObject(read("splash_config.json"), SplashConfig.class);
    }

    /** Decodes the current splash's image file. */
    public Bitmap getBitmap() {
        SplashItem item = getCurrentSplash();
        String path = item == null ? null : getFilePath(item.getImage());
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The local file of a splash's image or video: its URL's last path segment in the data folder. */
    public String getFilePath(String url) {
        if (url == null) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = dataFile(name == null ? url : name);
        return file != null && file.isFile() ? file.getPath() : null;
    }

    private static File dataFile(String name) {
        String dir = System.getProperty("stubs.data");
        return dir == null ? null : new File(dir, name);
    }

    private static String read(String name) {
        File file = dataFile(name);
        if (file == null || !file.isFile()) {
            TLog.w(TAG, "no " + name + " in stubs.data");
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TLog.w(TAG, "cannot read " + file, e);
            return null;
        }
    }
}
