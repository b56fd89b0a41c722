/*
 * Stand-in for the outside Omega engine's template download. The template server can't be had:
 * a template named N is read from the file "omega.template.N.json" in the folder named by the
 * system property stubs.data. A missing or unreadable file fails that template.
 */
package com.zenvelix.anroid.omega.download;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.TLog;
import com.zenvelix.anroid.omega.OmegaModule;
import com.zenvelix.anroid.omega.model.Template;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    private static final String TAG = "OmegaDownload";

    /** Told on the main thread: the count downloaded and the templates that failed. */
    public interface DownloadListener {
        void update(int downloaded, List<Template> failed);
    }

    private final String moduleName;
    private final List<Template> templates;
    private final DownloadListener listener;

    public DownloadTask(String moduleName, List<Template> templates, DownloadListener listener) {
        this.moduleName = moduleName;
        this.templates = templates == null ? new ArrayList<Template>() : new ArrayList<Template>(templates);
        this.listener = listener;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Template> failed = new ArrayList<Template>();
                int downloaded = 0;
                for (Template template : templates) {
                    if (template == null) {
                        continue;
                    }
                    JSONObject content = read(template.getName());
                    if (content == null) {
                        failed.add(template);
                    } else {
                        OmegaModule module = OmegaModule.get(moduleName);
                        synchronized (module) {
                            module.templates.put(template.getName(), content);
                        }
                        downloaded++;
                    }
                }
                TLog.d(TAG, "downloaded " + downloaded + ", failed " + failed);
                final int count = downloaded;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.update(count, failed);
                        }
                    }
                });
            }
        }, "omega-download");
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject read(String name) {
        String dir = System.getProperty("stubs.data");
        if (dir == null || name == null) {
            return null;
        }
        File file = new File(dir, "omega.template." + name + ".json");
        try {
            Object value = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            TLog.w(TAG, "template " + name + " failed: " + e);
            return null;
        }
    }
}
