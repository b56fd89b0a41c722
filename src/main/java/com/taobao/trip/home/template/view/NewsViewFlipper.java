/*
 * Rotates a list of Puti-templated news items, one view per item, flipping every 2.5 seconds with
 * slide-in and slide-out animations. setNewsList parses each item's template, inflates and binds a
 * view, and records each template's name and version. While the view is attached, a local
 * broadcast receiver listens for template downloads and rebuilds the whole list when a download
 * matches a recorded name and version. The list and actor are kept so that this rebuild can rerun
 * setNewsList with the same input.
 */
package com.taobao.trip.home.template.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Actor;
import com.taobao.puti.PutiBinder;
import com.taobao.puti.PutiInflater;
import com.taobao.puti.Template;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NewsViewFlipper extends ViewFlipper {

    private List<JSONObject> newsList;
    private Actor actor;
    private BroadcastReceiver templateReceiver;
    private Map<String, Integer> templateVersions = new HashMap<>();
    private static String logTag = "NewsViewFlipper";


    public NewsViewFlipper(Context context) {
        super(context);
        setupFlipper();
    }

    public NewsViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFlipper();
    }

    private void setupFlipper() {
        // 2500ms between flips; auto start is on here and is adjusted per list in setNewsList.
        setFlipInterval(2500);
        setInAnimation(getContext(), R.anim.news_view_flipper_slide_in_bottom);
        setOutAnimation(getContext(), R.anim.news_view_flipper_slide_out_top);
        setAutoStart(true);
        // The receiver is created once per instance. It is registered, using the application
        // context, in onAttachedToWindow and unregistered in onDetachedFromWindow.
        if (templateReceiver == null) {
            templateReceiver = new TemplateBroadcastReceiver();
        }

    }

    public void setNewsList(List<JSONObject> newsList, Actor actor) {
        // Kept for the template receiver, which calls this method again with the same arguments.
        this.newsList = newsList;
        this.actor = actor;
        // Every call starts from scratch, dropping the old views and version records before
        // rebuilding.
        templateVersions.clear();
        removeAllViews();
        List<NewsItemInfo> items = buildItems(newsList, actor);
        for (int i = 0; i < items.size(); i++) {
            NewsItemInfo item = items.get(i);
            if (item != null) {
                // When items share a template name, the later item's version is recorded.
                templateVersions.put(item.template.getName(), item.template.getVersion());
                View v = item.itemView;
                // Items from buildItems are new and have no view yet, so each one is inflated and
                // then bound here.
                if (v == null) {
                    v = item.inflater(getContext());
                    item.render();
                }
                addView(v);
            }
        }
        // A single item or an empty list does not flip automatically.
        if (items.size() <= 1) {
            setAutoStart(false);
        } else {
            setAutoStart(true);
        }
    }

    /**
     * 将List转成Items内部type
     */
    private List<NewsItemInfo> buildItems(List<JSONObject> data, Actor actor) {
        List<NewsItemInfo> items = new ArrayList<>(7);
        // Null data or a null actor gives an empty list; null entries and entries whose template
        // parses to null are skipped.
        if (data != null && actor != null) {
            int length = data.size();
            for (int i = 0; i < length; i++) {
                JSONObject itemData = data.get(i);
                if (itemData != null) {
                    Template template = parseTemplate(itemData);
                    if (template != null) {
                        items.add(new NewsItemInfo(itemData, template, actor));
                    }
                }
            }
        }
        return items;
    }

    /**
     * 解析模板
     */
    private Template parseTemplate(JSONObject data) {
        // The template is a JSON string under _item_style, deserialized into a Template.
        String style = data.getString("_item_style");
        return JSON.parseObject(style, Template.class);
    }


    @Override
    protected void onAttachedToWindow() {
        // A failure in the superclass attach is swallowed, so the receiver is still registered.
        try {
            super.onAttachedToWindow();
        } catch (Throwable ignore) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_puti_templet_download_success");
        // Registered with the application context; onDetachedFromWindow unregisters it from the
        // same manager.
        LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(templateReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Flipping stops before the receiver is unregistered; any throwable here, including
            // one from the superclass, is swallowed.
            stopFlipping();
            if (templateReceiver != null) {
                LocalBroadcastManager.getInstance(StaticContext.context()).unregisterReceiver(templateReceiver);
            }
            super.onDetachedFromWindow();
        } catch (Throwable ignore) {
        }
    }


    /**
     * Holds one item's data, template and actor, plus the view inflated from its template.
     */
    public static class NewsItemInfo implements Serializable {

        public JSONObject itemData;
        public View itemView;
        public Actor actor;
        //内部使用模板
        private Template template;

        public NewsItemInfo(JSONObject data, Template template, Actor actor) {
            this.itemData = data;
            this.template = template;
            this.actor = actor;
        }

        /**
         * 只inflate
         */
        public View inflater(Context context) {
            // If inflation returns null, an empty View is used, so render and addView always get a
            // view.
            itemView = PutiInflater.from(context).inflate(template, null);
            if (itemView == null) {
                itemView = new View(context);
            }
            return itemView;
        }

        /**
         * 只render
         */
        public void render() {
            // Binds this wrapper, not itemData, as the data object; inflater must run first so
            // that itemView is set.
            PutiBinder.from(itemView.getContext()).bind(itemView, this, actor);
        }

    }


    private class TemplateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String templateName = intent.getStringExtra("name"); //模板名称
                // A missing version extra reads as 0.
                int templateVersion = intent.getIntExtra("version", 0); //模板版本
                if (templateVersions.containsKey(templateName)) {
                    int cacheTemplateVersion = templateVersions.get(templateName);
                    // Rebuilds only when the broadcast version equals the recorded one, and then
                    // every item is inflated again, not just the matching one.
                    if (templateVersion == cacheTemplateVersion) {
                        setNewsList(newsList, actor);
                    }
                }
            } catch (Throwable e) {
                TLog.e(logTag, "", e);
            }
        }
    }

    ;
}
