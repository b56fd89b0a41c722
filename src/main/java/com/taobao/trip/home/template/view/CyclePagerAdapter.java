/*
 * Presents banner items as an endless loop. With two or more items, getCount reports a fixed large
 * count, and every page position maps to an item by taking it modulo the item count. Each
 * BannerItemInfo keeps the view inflated for it, so instantiateItem inflates and binds a page only
 * once; later it re-adds the same view and fires the view callback instead. destroyItem leaves
 * attached the pages of the item currently shown and of the one last instantiated. A two-item list
 * is extended to four entries, with new BannerItemInfo objects sharing the same data.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Actor;
import com.taobao.puti.PutiBinder;
import com.taobao.puti.PutiInflater;
import com.taobao.puti.Template;
import com.taobao.trip.home.callback.CallbackUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CyclePagerAdapter extends PagerAdapter {

    /**
     * One banner's data, template and actor, plus the view inflated for it. The view is null until
     * inflater runs.
     */
    public static class BannerItemInfo implements Serializable {
        public JSONObject itemData;
        public View itemView;
        public Actor actor;
        private Template template;

        public BannerItemInfo(JSONObject itemData, Template template, Actor actor) {
            this.itemData = itemData;
            this.template = template;
            this.actor = actor;
        }

        public View inflater(Context context){
            // If inflation yields null, an empty View is used so that callers always get a page.
            this.itemView = PutiInflater.from(context).inflate(template, null);
            if (this.itemView == null) {
                this.itemView = new View(context);
            }
            return this.itemView;
        }

        public void render() {
            // Binds the BannerItemInfo itself as the data. inflater must run first, or itemView is
            // null.
            PutiBinder.from(this.itemView.getContext()).bind(this.itemView, this, this.actor);
        }
    }

    private List<BannerItemInfo> items = new ArrayList<>(5);
    /**
     * Size of the list as passed in, before any extension. For example, two items give realCount 2
     * while items holds 4.
     */
    private int realCount = 0;
    /**
     * Item index last handed out by instantiateItem. destroyItem uses it to keep that page.
     */
    private int currentPosition = 0;
    private Map<String, Integer> templateVersions = null;

    CyclePagerAdapter(List<BannerItemInfo> bannerItemInfos) {
        fillItems(bannerItemInfos);
    }

    private void fillItems(List<BannerItemInfo> bannerItemInfos) {
        items.clear();
        if (bannerItemInfos == null) {
            realCount = 0;
        } else {
            realCount = bannerItemInfos.size();
            if (realCount == 2) {
                //当实际条目数量为2时，复制一份新的item
                BannerItemInfo item0 = bannerItemInfos.get(0);
                // The copies are appended to the caller's own list, which grows from 2 to 4
                // entries. Each copy starts with a null itemView, so it gets its own view.
                bannerItemInfos.add(new BannerItemInfo(item0.itemData, item0.template, item0.actor));

                BannerItemInfo item1 = bannerItemInfos.get(1);
                bannerItemInfos.add(new BannerItemInfo(item1.itemData, item1.template, item1.actor));
            }
            this.items.addAll(bannerItemInfos);
        }
    }

    void setTemplateVersions(Map<String, Integer> versions){
        templateVersions = versions;
    }

    public int getItemPosition(Object object) {
        // Two or fewer entries report POSITION_UNCHANGED. More entries make notifyDataSetChanged
        // drop and re-create every page.
        return (items == null || items.size() <= 2) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
    }

    void setItems(List<BannerItemInfo> bannerItemInfos) {
        fillItems(bannerItemInfos);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        int pos = position % getDataSize();
        int rpos = pager.getCurrentItem() % getDataSize();
        int cpos = currentPosition % getDataSize();

        //正在显示和将要显示的view不回收
        // A page of an earlier item list is no item's view now, so it always goes.
        View view = (View) object;
        // Example with 3 items: destroying position 7 while the pager shows 6 gives pos 1 and rpos
        // 0. If the last instantiated index is 1, the view stays attached.
        if ((pos != rpos && pos != cpos) || view != items.get(pos).itemView) {
            if (view != null && view.getParent() != null) {
                container.removeView(view);
            }
        }
    }

    /**
     * @return 当前items的数量
     */
    private int getDataSize(){
        return items == null ? 0 : items.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // Needs at least one item; with an empty list getCount returns 0 and the pager asks for no
        // pages.
        int pos = position % getDataSize();
        BannerItemInfo info = items.get(pos);
        // Records the template name and version of each page shown into the map set through
        // setTemplateVersions.
        if (templateVersions != null) {
            templateVersions.put(info.template.getName(), info.template.getVersion());
        }
        View itemView = info.itemView;
        if (itemView == null) {
            itemView = info.inflater(container.getContext());
            info.render();
        } else {
            CallbackUtils.handleViewCallback(info.itemData);
        }
        // A cached view may still be in the container because destroyItem kept it. It is detached
        // first, since addView throws for a child that already has a parent.
        if (itemView.getParent() != null) {
            container.removeView(itemView);
        }
        container.addView(itemView);
        currentPosition = pos;
        return itemView;
    }

    @Override public int getCount() {
        if (items == null) {
            return 0;
        }
        // With zero or one item, the count is the real size, so a single banner does not loop.
        if (items.size() <= 1) {
            return items.size();
        }
        return 180180000;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
