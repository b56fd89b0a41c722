/*
 * Stand-in for the outside Omega dynamic-layout engine: it keeps what a module registers and
 * turns a section's JSON into an OmegaSectionComponent, listing the templates it lacks.
 */
package com.zenvelix.anroid.omega;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.TLog;
import com.zenvelix.anroid.omega.model.OmegaConstructorModel;
import com.zenvelix.anroid.omega.model.OmegaEventHandlerModel;
import com.zenvelix.anroid.omega.model.OmegaImageResourceModel;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.model.Template;
import com.zenvelix.anroid.omega.register.OmegaModuleRegister;

import java.util.List;

public class Omega {

    private static final String TAG = "Omega";

    public static void initByModule(OmegaModuleRegister register) {
        OmegaModule module = OmegaModule.get(register.getModuleName());
        synchronized (module) {
            OmegaConstructorModel[] constructors = register.registerConstructors();
            if (constructors != null) {
                for (OmegaConstructorModel model : constructors) {
                    module.constructors.put(model.name, model.constructor);
                }
            }
            OmegaEventHandlerModel[] handlers = register.registerEventHandlers();
            if (handlers != null) {
                for (OmegaEventHandlerModel model : handlers) {
                    module.eventHandlers.put(model.name, model.handler);
                }
            }
            module.extraHandler = register.registerExtraHandler();
            OmegaImageResourceModel[] images = register.registerLocalImageResources();
            if (images != null) {
                for (OmegaImageResourceModel model : images) {
                    module.localImages.put(model.name, model.resId);
                }
            }
        }
        TLog.d(TAG, "module registered: " + register.getModuleName());
    }

    /**
     * Makes a component of a section {id, items, template{name, version}, useOfflineData}. With
     * checkTemplate, a template the module has not downloaded is added to toDownload once.
     */
    public static OmegaSectionComponent exchangeModel(String moduleName, JSONObject section, boolean checkTemplate,
                                                      List<Template> toDownload) {
        OmegaSectionComponent component = new OmegaSectionComponent();
        component.currentSection = section;
        component.currentId = section.getString("id");
        Boolean offline = section.getBoolean("useOfflineData");
        component.useOfflineData = offline != null && offline;
        JSONObject templateJson = section.getJSONObject("template");
        if (templateJson != null) {
            Template template = new Template();
            template.setName(templateJson.getString("name"));
            Long version = templateJson.getLong("version");
            template.setVersion(version == null ? 0 : version);
            template.setXmlName("main");
            template.setSectionId(component.currentId);
            component.currentTemplate = template;
        }
        OmegaModule module = OmegaModule.get(moduleName);
        synchronized (module) {
            if (component.currentId != null) {
                module.dataCache.put(component.currentId, component);
            }
            Template template = component.currentTemplate;
            if (checkTemplate && toDownload != null && template != null && !TextUtils.isEmpty(template.getName())
                    && !module.templates.containsKey(template.getName()) && !listed(toDownload, template)) {
                toDownload.add(template);
            }
        }
        return component;
    }

    private static boolean listed(List<Template> list, Template template) {
        for (Template t : list) {
            if (t != null && TextUtils.equals(t.getName(), template.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void clearDataCache(String moduleName) {
        OmegaModule module = OmegaModule.get(moduleName);
        synchronized (module) {
            module.dataCache.clear();
        }
    }
}
