/*
 * Stand-in for the outside Omega engine's renderer: plain views instead of template layouts.
 * A section's view is chosen by its downloaded template's "view" (a registered constructor or
 * OHorizontalCarouselLayout); without one the section lists its items. An item shows its texts
 * and images; a click calls the handler named in its "events" {handler name: event JSON} with the
 * position, its "extra" goes to the extra handler, and each bound view is told to the module's
 * bind listener. Internal to the stand-in.
 */
package com.zenvelix.anroid.omega;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.request.SchemeInfo;
import com.zenvelix.anroid.omega.data.OmegaDataBindListener;
import com.zenvelix.anroid.omega.data.event.OmegaEventHandler;
import com.zenvelix.anroid.omega.data.extra.OmegaExtraHandler;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.model.Template;
import com.zenvelix.anroid.omega.util.UnitUtils;
import com.zenvelix.anroid.omega.view.OHorizontalCarouselLayout;
import com.zenvelix.anroid.omega.view.OImageView;
import com.zenvelix.anroid.omega.view.StyleLayout;
import com.zenvelix.anroid.omega.view.constructor.ViewConstructor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OmegaPlainViews {

    static final String CAROUSEL = "OHorizontalCarouselLayout";

    private static final String[] TEXT_KEYS = {"title", "text", "desc", "label", "price", "info"};
    private static final String[] IMAGE_KEYS = {"image", "img", "icon", "pic"};

    /** The view of one section: its content is the only child. */
    static class SectionView extends FrameLayout {
        ViewConstructor constructor;

        SectionView(Context context) {
            super(context);
        }
    }

    private OmegaPlainViews() {
    }

    static View createSectionView(String moduleName, Context context, Template template) {
        SectionView root = new SectionView(context);
        OmegaModule module = OmegaModule.get(moduleName);
        JSONObject spec = null;
        ViewConstructor constructor = null;
        synchronized (module) {
            if (template != null && template.getName() != null) {
                spec = module.templates.get(template.getName());
            }
            if (spec != null && spec.getString("view") != null) {
                constructor = module.constructors.get(spec.getString("view"));
            }
        }
        View content;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (spec != null && CAROUSEL.equals(spec.getString("view"))) {
            content = new OHorizontalCarouselLayout(context);
            height = UnitUtils.getPx(context, spec.getString("height"), UnitUtils.px2adpterPx(context, 300));
        } else if (constructor != null) {
            content = constructor.initializeView(context, null);
            root.constructor = constructor;
        } else {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            content = list;
        }
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return root;
    }

    static void bindSection(String moduleName, View view, OmegaSectionComponent component, int position) {
        if (!(view instanceof SectionView) || component == null || component.currentSection == null) {
            return;
        }
        SectionView root = (SectionView) view;
        View content = root.getChildAt(0);
        JSONObject section = component.currentSection;
        List<JSONObject> items = items(section);
        if (content instanceof OHorizontalCarouselLayout) {
            ((OHorizontalCarouselLayout) content).setItems(moduleName, items, position);
        } else if (root.constructor != null) {
            Map<String, Object> attrs = new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : section.entrySet()) {
                if (!"items".equals(entry.getKey()) && !"template".equals(entry.getKey())) {
                    attrs.put(entry.getKey(), entry.getValue());
                }
            }
            root.constructor.setAttributes(content, attrs, new ArrayList<String>(attrs.keySet()));
            if (content instanceof StyleLayout && ((StyleLayout) content).getAdapter() != null) {
                ((StyleLayout) content).getAdapter().setItems(moduleName, items, position);
            }
            afterBind(moduleName, content, section);
        } else {
            LinearLayout list = (LinearLayout) content;
            list.removeAllViews();
            for (JSONObject item : items) {
                list.addView(createItemView(moduleName, root.getContext(), item, position));
            }
        }
    }

    /** A section's items, or the section itself when it is one item. */
    private static List<JSONObject> items(JSONObject section) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = section.getJSONArray("items");
        if (array == null) {
            list.add(section);
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static View createItemView(String moduleName, Context context, final JSONObject item, final int position) {
        OmegaModule module = OmegaModule.get(moduleName);
        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = UnitUtils.px2adpterPx(context, 12);
        content.setPadding(padding, padding, padding, padding);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (item == null) {
            return root;
        }
        List<OImageView> images = new ArrayList<OImageView>();
        for (Map.Entry<String, Object> entry : item.entrySet()) {
            if (!(entry.getValue() instanceof String) || ((String) entry.getValue()).length() == 0) {
                continue;
            }
            String key = entry.getKey().toLowerCase();
            String value = (String) entry.getValue();
            if (matches(key, IMAGE_KEYS)) {
                OImageView image = new OImageView(context);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setMaxHeight(UnitUtils.px2adpterPx(context, 400));
                Integer resId;
                synchronized (module) {
                    resId = module.localImages.get(value);
                }
                image.setImageUrl(resId != null ? SchemeInfo.wrapRes(resId) : value);
                content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                images.add(image);
            } else if (matches(key, TEXT_KEYS) && !value.contains("://")) {
                TextView text = new TextView(context);
                text.setText(value);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.px2adpterPx(context, 26));
                content.addView(text);
            }
        }
        bindEvents(module, root, content, item, position);
        OmegaExtraHandler extraHandler;
        synchronized (module) {
            extraHandler = module.extraHandler;
        }
        JSONObject extra = item.getJSONObject("extra");
        if (extraHandler != null && extra != null) {
            extraHandler.handleExtra(root, extra, item);
        }
        afterBind(moduleName, root, item);
        for (OImageView image : images) {
            afterBind(moduleName, image, item);
        }
        return root;
    }

    private static boolean matches(String key, String[] names) {
        for (String name : names) {
            if (key.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** The first event is the item's click; each further one gets a small button of its own. */
    private static void bindEvents(OmegaModule module, View root, LinearLayout content, JSONObject item,
                                   final int position) {
        JSONObject events = item.getJSONObject("events");
        if (events == null) {
            return;
        }
        boolean first = true;
        for (String name : events.keySet()) {
            final OmegaEventHandler handler;
            synchronized (module) {
                handler = module.eventHandlers.get(name);
            }
            final JSONObject event = events.getJSONObject(name);
            if (handler == null || event == null) {
                continue;
            }
            View target = root;
            if (!first) {
                TextView button = new TextView(root.getContext());
                button.setText("\u00d7");
                button.setContentDescription(name);
                content.addView(button);
                target = button;
            }
            first = false;
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.handleEvent(v, event, position);
                }
            });
        }
    }

    private static void afterBind(String moduleName, View view, Map<String, Object> rawData) {
        OmegaModule module = OmegaModule.get(moduleName);
        OmegaDataBindListener listener;
        synchronized (module) {
            listener = module.bindListener;
        }
        if (listener != null) {
            listener.afterBindDynamicData(view, rawData);
        }
    }
}
