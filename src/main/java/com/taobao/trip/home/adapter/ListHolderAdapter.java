/*
 * Feeds a RecyclerView with sections, each drawn by a template-driven TemplateViewHolder.
 * getItemViewType gives each distinct template name and version pair its own view type number,
 * starting at 0, and stores the template under that number so onCreateViewHolder can build a
 * holder for it. Binding a position hands the section to its holder and may call the load-more
 * listener when the position reaches a set distance from the end. Each created holder is kept
 * through a weak reference so the lifecycle methods can pass resume, pause, stop and destroy to
 * the holders still alive.
 */
package com.taobao.trip.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.puti.Template;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.presentaion.model.Section;
import com.taobao.trip.home.template.HomeActor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListHolderAdapter extends RecyclerView.Adapter {

    private static final String LOG_TAG = ListHolderAdapter.class.getSimpleName();

    // The adapter's own list: the constructor and both mutators copy elements in, so later changes
    // to a caller's list do not reach it. Neither replaceSections nor addSections calls any notify
    // method.
    private List<Section> sections = new ArrayList<Section>();

    // Weak references let a holder the RecyclerView drops be garbage collected; cleared references
    // stay in the list until clearViewHolders.
    private LinkedList<WeakReference<Object>> viewHolders = new LinkedList<WeakReference<Object>>();

    private LayoutInflater inflater;

    private HomeActor homeActor;

    private OnLoadMoreListener loadMoreListener;

    // viewTypeByKey and templateByViewType are the two directions of one mapping, and lastViewType
    // is the last number handed out, so the first template gets 0. No entry is ever removed, so a
    // template keeps its view type across replaceSections.
    private HashMap<String, Integer> viewTypeByKey = new HashMap<String, Integer>(30);
    private SparseArray<Template> templateByViewType = new SparseArray<Template>(30);
    private int lastViewType = -1;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public ListHolderAdapter(Context context, List<Section> sections, HomeActor homeActor) {
        // With a null context, the inflater is created later from the parent in
        // onCreateViewHolder.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.homeActor = homeActor;
        if (sections != null) {
            this.sections.addAll(sections);
        }
    }

    public void replaceSections(List<Section> sections) {
        // A null list leaves the current sections unchanged; an empty list clears them.
        if (sections != null) {
            this.sections.clear();
            this.sections.addAll(sections);
        }
    }

    public void addSections(List<Section> sections) {
        if (sections != null) {
            this.sections.addAll(sections);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to the base class's view type.
        if (sections != null && position <= sections.size() - 1) {
            Section section = sections.get(position);
            Template template = section.getTemplate();
            // Sections without a template share a type that no template is given.
            if (template == null) {
                return Integer.MAX_VALUE;
            }
            // Example: a template named "hotel" with version 3 has key "hotel_3"; the first time
            // that key is seen it takes lastViewType + 1, and later sections with the same key
            // reuse that number.
            String templateKey = template.getName() + "_" + template.getVersion();
            Integer cachedViewType = viewTypeByKey.get(templateKey);
            if (cachedViewType != null) {
                return cachedViewType;
            }
            lastViewType++;
            viewTypeByKey.put(templateKey, lastViewType);
            templateByViewType.put(lastViewType, template);
            return lastViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Relies on getItemViewType having registered this view type first, which RecyclerView
        // does before it creates a holder. A section without a template has none.
        Template template = templateByViewType.get(viewType);
        // The key is only used in the log line below.
        String templateKey = template == null ? "null" : template.getName() + "_" + template.getVersion();

        // 每次都是新的viewHolder
        TemplateViewHolder viewHolder = TemplateViewHolder.create(parent, inflater, template);
        TLog.d(LOG_TAG + "onCreateViewHolder", "viewholder from new :" + templateKey);

        viewHolder.setActor(this.homeActor);
        // Each new holder is recorded here so the lifecycle methods can reach it.
        viewHolders.add(new WeakReference<Object>(viewHolder));
        StaggeredGridLayoutManager.LayoutParams layoutParams=(StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Every item spans all columns, so each section fills a whole row. The cast expects the
        // item's layout params to be StaggeredGridLayoutManager ones.
        layoutParams.setFullSpan(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the list is logged and skipped, and no load-more check is made for it.
        if(sections==null || sections.size()==0 || position>sections.size()-1) {
            TLog.e(LOG_TAG,"section is empty");
            return;
        }
        long start = System.currentTimeMillis();
        Section section = sections.get(position);
        TemplateViewHolder tvHolder = (TemplateViewHolder) holder;
        tvHolder.bindSection(section);
        long end = System.currentTimeMillis();
        if(section!=null){
            TLog.d(LOG_TAG, "onBindViewHolder postion " + position + ", cost " + (end-start) + ", section id :" + section.id + ", template name: " + section + ", template version:" + section.getTemplate());
        }
        triggerLoadMoreIfNeeded(position);
    }

    // Calls the listener when position equals a target index. With N sections and countdown C, the
    // target is N - 2 if N <= C, otherwise N - 1 - C, and never below 0. Example: N = 20, C = 5
    // gives index 14, five rows before the last; N = 3, C = 5 gives index 1. The check runs on
    // every bind, so binding the target position again calls the listener again.
    private void triggerLoadMoreIfNeeded(int position) {
        if (loadMoreListener != null && loadMoreListener.isLoadMoreEnable()) {
            int countdown = 0;
            if (sections.size() <= loadMoreListener.getTriggerLoadMoreCountdown()) {
                countdown = sections.size() - 2;
            } else {
                countdown = sections.size() - 1 - loadMoreListener.getTriggerLoadMoreCountdown();
            }
            if (countdown < 0) {
                countdown = 0;
            }
            if (position == countdown) {
                loadMoreListener.onTriggerLoadMore();
                TLog.d(LOG_TAG + "Trigger", "sectionSize: " + sections.size());
                TLog.d(LOG_TAG + "Trigger", "trigger loadMore at" + position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    // Cleared references are skipped; onPause, onStop and onDestroy walk the list the same way.
    public void onResume() {
        int size = viewHolders.size();
        for (int i = 0; i < size; i++) {
            Object object = viewHolders.get(i).get();
            if (object != null && object instanceof TemplateViewHolder) {
                ((TemplateViewHolder) object).resume();
            }
        }
    }

    public void onPause() {
        int size = viewHolders.size();
        for (int i = 0; i < size; i++) {
            Object object = viewHolders.get(i).get();
            if (object != null && object instanceof TemplateViewHolder) {
                ((TemplateViewHolder) object).pause();
            }
        }
    }

    public void onStop() {
        int size = viewHolders.size();
        for (int i = 0; i < size; i++) {
            Object object = viewHolders.get(i).get();
            if (object != null && object instanceof TemplateViewHolder) {
                ((TemplateViewHolder) object).stop();
            }
        }
    }

    public void onDestroy() {
        int size = viewHolders.size();
        for (int i = 0; i < size; i++) {
            Object object = viewHolders.get(i).get();
            if (object != null && object instanceof TemplateViewHolder) {
                ((TemplateViewHolder) object).destroy();
            }
        }
    }

    // After this, the lifecycle methods reach no holder until new ones are created.
    public void clearViewHolders(){
        viewHolders.clear();
    }

    // isLoadMoreEnable is checked before the other two methods are called;
    // getTriggerLoadMoreCountdown sets how many rows before the end loading begins.
    public interface OnLoadMoreListener{
        boolean isLoadMoreEnable();
        int getTriggerLoadMoreCountdown();
        void onTriggerLoadMore();
    }
}
