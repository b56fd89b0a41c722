/*
 * Holds one list row: a RecyclerItemView wrapper whose inner view is inflated from a Puti template
 * and filled from a Section through PutiBinder, using the shared actor. create builds the wrapper
 * and tries the template at once. bindSection inflates later if no inner view exists yet, tries
 * again with a template that was not found before, and binds data again only when the section
 * object differs from the last one bound. The resume, pause, stop and destroy entry points forward
 * to the wrapper through protected hooks that subclasses can override.
 */
package com.taobao.trip.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.puti.Actor;
import com.taobao.puti.PutiBinder;
import com.taobao.puti.PutiInflater;
import com.taobao.puti.Template;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.home.R;
import com.taobao.trip.home.presentaion.model.Section;
import com.taobao.trip.home.template.view.RecyclerItemView;

class TemplateViewHolder extends RecyclerView.ViewHolder {

    private RecyclerItemView recyclerItemView;
    private Section section;
    private Actor actor;

    /**
     * Static and set by every constructor, so it holds the debug flag of the most recently built
     * holder's context; the first call to create checks it before any holder exists, while it is
     * still false.
     */
    private static boolean debugEnabled = false;

    private TemplateViewHolder(View itemView) {
        super(itemView);
        // The cast requires the root of the recycler_item_view layout to be a RecyclerItemView.
        recyclerItemView = (RecyclerItemView) itemView;
        debugEnabled = Utils.isDebugable(itemView.getContext());
    }

    static TemplateViewHolder create(ViewGroup parent, LayoutInflater layoutInflater, Template template) {
        long start = System.currentTimeMillis();
        RecyclerItemView itemView = (RecyclerItemView) layoutInflater.inflate(R.layout.recycler_item_view, parent, false);

        // The existence result is stored on the wrapper so bindSection can later decide whether to
        // try the template again. The inflated view is null for a null template, an empty name or
        // a version of 0 or less.
        boolean isRightTemplate = templateExists(parent.getContext(), template, true);
        itemView.setItemView(inflateTemplate(parent, template), isRightTemplate);

        long end = System.currentTimeMillis();
        if (debugEnabled) {
          TLog.i("BaseItemHolder", "buildViewHolder() cost " + (end - start) + ", template: " + (template == null ? "null" : template));
        }

        return new TemplateViewHolder(itemView);
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    private static View inflateTemplate(ViewGroup parent, Template template) {
        View view = null;
        // A template needs a non-empty name and a positive version; otherwise nothing is inflated
        // and null is returned.
        if (template != null && !TextUtils.isEmpty(template.getName()) && template.getVersion() > 0) {
            long start = System.currentTimeMillis();
            view = PutiInflater.from(parent.getContext()).inflate(template, null);
            long cost = System.currentTimeMillis() - start;
            if (debugEnabled) {
              TLog.i("BaseItemHolder", "puti inflater " + template + "，cost " + cost);
            }
        }
        return view;
    }

    private static boolean templateExists(Context context, Template template, boolean assetsOrFile) {
        boolean exists = false;
        // Same validity test as inflateTemplate; an invalid template counts as absent without
        // asking PutiInflater.
        if (template != null && !TextUtils.isEmpty(template.getName()) && template.getVersion() > 0) {
            exists = PutiInflater.from(context).exist(template, assetsOrFile);
        }
        return exists;
    }

    /**
     * Whether data is bound again is decided by identity (!=), not equals, so passing the same
     * Section object after its fields change does not refresh the view.
     */
    public void bindSection(Section section) {
        if (recyclerItemView != null) {
            // 检查itemView，如果不存在需要初始化itemView
            if (!recyclerItemView.hasItemView()) {
                // itemView不存在，绑定模版，inflate、setData
                boolean isRightTemplate = templateExists(recyclerItemView.getContext(), section.getTemplate(), true);
                View itemView = inflateTemplate(recyclerItemView, section.getTemplate());
                recyclerItemView.setItemView(itemView, isRightTemplate);
                // itemView可能为null
                if (itemView != null) {
                    this.section = section;
                    bindData(section);
                }
            } else {
                if (recyclerItemView.isRightTemplate()) {
                    // itemView存在，而且是正确的Template，检查Section是否相同，如果不同则setData
                    if (this.section != section) {
                        this.section = section;
                        bindData(section);
                    }
                } else {
                    // 如果不是正确的Template，再次验证template是否合法
                    if (!recyclerItemView.isRightTemplate()) {
                        // 再次检查template是否可用
                        boolean isRightTemplate = templateExists(recyclerItemView.getContext(), section.getTemplate(), true);
                        if (isRightTemplate) {
                            // A template that is found now replaces the inner view and always
                            // binds, even when the section is unchanged.
                            View itemView = inflateTemplate(recyclerItemView, section.getTemplate());
                            recyclerItemView.setItemView(itemView, true);
                            this.section = section;
                            bindData(section);
                        } else {
                            // 错误的itemView，Section变化时仍绑定数据
                            if (this.section != section) {
                                this.section = section;
                                bindData(section);
                            }
                        }
                    }
                }
            }
        }
    }

    private void bindData(Section section) {
        long start = System.currentTimeMillis();
        // Binds with the actor given to setActor; if setActor was never called, null is passed.
        PutiBinder.from(recyclerItemView.getContext()).bind(recyclerItemView.getItemView(), section, actor);
        long end = System.currentTimeMillis();
        if (debugEnabled && section != null) {
            TLog.i("BaseItemHolder", "puti bind data cost " + (end - start) + " ,section id: " + section.id + "," + section.template);
        }
    }

    /**
     * resume, pause, stop and destroy are final entry points that the adapter calls; subclasses
     * change behaviour by overriding the protected hooks instead.
     */
    final void resume() {
        onResume();
    }

    protected void onResume() {
        if (recyclerItemView != null) {
            recyclerItemView.onResume();
        }
    }

    final void pause() {
        onPause();
    }

    protected void onPause() {
        if (recyclerItemView != null) {
            recyclerItemView.onPause();
        }
    }

    final void stop() {
        onStop();
    }

    protected void onStop() {
        if (recyclerItemView != null) {
            recyclerItemView.onStop();
        }
    }

    final void destroy() {
        onDestroy();
    }

    protected void onDestroy() {
        if (recyclerItemView != null) {
            recyclerItemView.onDestroy();
        }
    }
}
