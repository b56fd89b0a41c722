/* Stand-in for the outside Omega engine: bind listeners and template downloads of a module. */
package com.zenvelix.anroid.omega;

import android.content.Context;

import com.zenvelix.anroid.omega.data.OmegaDataBindListener;
import com.zenvelix.anroid.omega.download.DownloadTask;
import com.zenvelix.anroid.omega.model.Template;

import java.util.List;

public class OmegaManager {

    public static void registerDataBindListener(String moduleName, OmegaDataBindListener listener) {
        OmegaModule module = OmegaModule.get(moduleName);
        synchronized (module) {
            module.bindListener = listener;
        }
    }

    /** Downloads the templates in the background; the listener gets the ones that failed. */
    public static void downloadTemplates(String moduleName, Context context, List<Template> templates,
                                         DownloadTask.DownloadListener listener) {
        new DownloadTask(moduleName, templates, listener).start();
    }
}
