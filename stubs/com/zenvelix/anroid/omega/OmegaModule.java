/*
 * Stand-in for the outside Omega engine: what one module registered, the templates it has and
 * the listener told after binding. Internal to the stand-in.
 */
package com.zenvelix.anroid.omega;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.data.OmegaDataBindListener;
import com.zenvelix.anroid.omega.data.event.OmegaEventHandler;
import com.zenvelix.anroid.omega.data.extra.OmegaExtraHandler;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.view.constructor.ViewConstructor;

import java.util.HashMap;
import java.util.Map;

public class OmegaModule {

    private static final Map<String, OmegaModule> MODULES = new HashMap<String, OmegaModule>();

    public final Map<String, ViewConstructor> constructors = new HashMap<String, ViewConstructor>();
    public final Map<String, OmegaEventHandler> eventHandlers = new HashMap<String, OmegaEventHandler>();
    public final Map<String, Integer> localImages = new HashMap<String, Integer>();
    /** Downloaded templates by name: the template file's JSON. */
    public final Map<String, JSONObject> templates = new HashMap<String, JSONObject>();
    /** The last section data exchanged per section id. */
    public final Map<String, OmegaSectionComponent> dataCache = new HashMap<String, OmegaSectionComponent>();
    public OmegaExtraHandler extraHandler;
    public OmegaDataBindListener bindListener;

    public static synchronized OmegaModule get(String name) {
        OmegaModule module = MODULES.get(name);
        if (module == null) {
            module = new OmegaModule();
            MODULES.put(name, module);
        }
        return module;
    }
}
