/*
 * Stand-in for the outside Omega engine's RecyclerView helper: one view type per template and
 * layout, views and binding from the plain renderer (OmegaPlainViews).
 */
package com.zenvelix.anroid.omega;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.model.Template;
import com.zenvelix.anroid.omega.model.ViewResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OmegaRecyleViewAdapterHelper {

    private static final Map<String, OmegaRecyleViewAdapterHelper> INSTANCES =
            new HashMap<String, OmegaRecyleViewAdapterHelper>();

    private final List<String> typeKeys = new ArrayList<String>();
    private final List<Template> typeTemplates = new ArrayList<Template>();

    public static synchronized OmegaRecyleViewAdapterHelper getInstance(String moduleName) {
        OmegaRecyleViewAdapterHelper helper = INSTANCES.get(moduleName);
        if (helper == null) {
            helper = new OmegaRecyleViewAdapterHelper();
            INSTANCES.put(moduleName, helper);
        }
        return helper;
    }

    public synchronized int getItemViewType(OmegaSectionComponent component, String moduleName) {
        Template template = component == null ? null : component.currentTemplate;
        String key = template == null ? "" : template.getName() + "#" + template.getXmlName();
        int type = typeKeys.indexOf(key);
        if (type < 0) {
            typeKeys.add(key);
            typeTemplates.add(template == null ? null : new Template(template));
            type = typeKeys.size() - 1;
        }
        return type;
    }

    public ViewResult onCreateView(String moduleName, Context context, ViewGroup parent, int viewType) {
        Template template;
        synchronized (this) {
            template = viewType >= 0 && viewType < typeTemplates.size() ? typeTemplates.get(viewType) : null;
        }
        View view = OmegaPlainViews.createSectionView(moduleName, context, template);
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() != null) {
            view.setLayoutParams(((RecyclerView) parent).getLayoutManager().generateDefaultLayoutParams());
        }
        return new ViewResult(view, template == null ? null : new Template(template));
    }

    public void onBindViewHolder(String moduleName, View itemView, OmegaSectionComponent component, int position) {
        OmegaPlainViews.bindSection(moduleName, itemView, component, position);
    }
}
