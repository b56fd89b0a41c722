/*
 * Feeds a shared, changeable list of Omega section components to a RecyclerView laid out by a
 * StaggeredGridLayoutManager. View types, view creation and binding all go to the Omega adapter
 * helper under the "home" key. This class adds full-span layout for some rows and hands any
 * carousel found in a banner section to a listener. It also asks a load-more listener for more
 * data once binding reaches a row near the end. The constructor registers the list and the adapter
 * with HomeDataUtils, and setSections and addSections change that same list in place, so the list
 * passed in must be mutable.
 */
package com.taobao.trip.home.omegahome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.anroid.omega.OmegaRecyleViewAdapterHelper;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.zenvelix.anroid.omega.model.ViewResult;
import com.zenvelix.anroid.omega.view.OHorizontalCarouselLayout;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;

import java.util.List;

public class HomeNewPageAdapter extends RecyclerView.Adapter<HomeNewPageHolder> {

    /**
     * Supplies the section ids that count as banners, and receives the carousel view found inside
     * such a section when its holder is created.
     */
    public interface BannerViewCreatedListener {
        void onBannerViewCreated(OHorizontalCarouselLayout bannerView);

        String[] getBannerSectionId();
    }

    /**
     * The countdown is how many rows before the end loading should start; see
     * triggerLoadMoreIfNeeded.
     */
    public interface OnLoadMoreListener {
        void onTriggerLoadMore();
        boolean isLoadMoreEnable();
        int getTriggerLoadMoreCountdown();
    }

    private List<OmegaSectionComponent> sections;
    private Context context;
    /**
     * Last position passed to getItemViewType; createHolder uses it to find the section a new
     * holder is being created for.
     */
    private int currentPosition = 0;
    private OnLoadMoreListener loadMoreListener;
    private BannerViewCreatedListener bannerViewCreatedListener;

    public HomeNewPageAdapter(Context context,List<OmegaSectionComponent> sections){
        this.context = context;
        this.sections = sections;
        HomeDataUtils.setSectionComponents(sections);
        HomeDataUtils.setAdapter(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setBannerViewCreatedListener(BannerViewCreatedListener bannerViewCreatedListener) {
        this.bannerViewCreatedListener = bannerViewCreatedListener;
    }

    /**
     * Replaces the contents of the list given to the constructor and keeps the same list object,
     * so HomeDataUtils sees the current sections. Neither this method nor addSections notifies the
     * adapter, so callers must do that.
     */
    public void setSections(List<OmegaSectionComponent> sections) {
        this.sections.clear();
        this.sections.addAll(sections);
    }

    public void addSections(List<OmegaSectionComponent> sections) {
        this.sections.addAll(sections);
    }

    @Override
    public int getItemViewType(int position) {
        currentPosition = position;
        OmegaSectionComponent component = sections.get(position);
        return OmegaRecyleViewAdapterHelper.getInstance("home").getItemViewType(component,"home");
    }

    @Override
    public HomeNewPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(HomeNewPageHolder holder, int position) {
        bindHolder(holder,position);
    }

    /**
     * Depends on currentPosition holding the position whose type produced viewType. RecyclerView
     * asks getItemViewType for a position just before it creates a holder for it.
     */
    public HomeNewPageHolder createHolder(ViewGroup parent, int viewType){
        ViewResult result = OmegaRecyleViewAdapterHelper.getInstance("home").onCreateView("home",context,parent,viewType);
        HomeNewPageHolder holder =  new HomeNewPageHolder(result.getView());
        holder.template = result.getTemplate();
        if (holder.template != null) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            //满屏
            if(layoutParams!=null && "main".equals(holder.template.getXmlName())){
                holder.template = result.getTemplate();
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }else{
            // A view without a template at the first position gets new 1x1 layout params marked
            // full span, so it takes the whole row.
            if(currentPosition == 0){
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(1,1);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
        // 判断是否是 banner 组件
        if (null != bannerViewCreatedListener) {
            // Compares each banner id with the id of the section at currentPosition; a match
            // starts a search of the new item's view tree for a carousel.
            for (String bannerSectionId : bannerViewCreatedListener.getBannerSectionId()) {
                if (null != sections.get(currentPosition)
                        && bannerSectionId.equals(sections.get(currentPosition).currentId)) {
                    // 找到 banner 组件的 CarouselBanner 部分
                    if (hasBannerView(holder.itemView)) {
                        break;
                    }
                }
            }
        }
        return holder;
    }

    /**
     * Walks the view tree depth first and calls the listener on the carousels it meets. Only a
     * carousel that is a direct child of view makes it return true and stop.
     */
    private boolean hasBannerView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof OHorizontalCarouselLayout) {
                    bannerViewCreatedListener.onBannerViewCreated((OHorizontalCarouselLayout) child);
                    return true;
                } else if (child instanceof ViewGroup) {
                    hasBannerView(child);
                }
            }
        }
        return false;
    }

    public void bindHolder(HomeNewPageHolder holder, int position){
        OmegaSectionComponent component = sections.get(position);
        // Null entries are not bound and never trigger loading more.
        if(component!=null){
            OmegaRecyleViewAdapterHelper.getInstance("home").onBindViewHolder("home",holder.itemView,component,position);
            triggerLoadMoreIfNeeded(position);
        }
    }

    /**
     * The trigger row is countdown rows before the last one: with countdown 5 and 20 sections it
     * is 20 - 1 - 5 = 14. When there are no more sections than the countdown, it falls back to the
     * second-to-last row, so 4 sections give 2. A negative result, such as -1 for a single
     * section, is raised to 0.
     */
    private void triggerLoadMoreIfNeeded(int position) {
        if (null != loadMoreListener && loadMoreListener.isLoadMoreEnable()) {
            int triggerLoadMorePosition;
            if (sections.size() <= loadMoreListener.getTriggerLoadMoreCountdown()) {
                triggerLoadMorePosition = sections.size() - 2;
            } else {
                triggerLoadMorePosition = sections.size() - 1 - loadMoreListener.getTriggerLoadMoreCountdown();
            }

            if (triggerLoadMorePosition < 0) {
                triggerLoadMorePosition = 0;
            }

            // Fires each time that exact position is bound, so binding the row again asks again;
            // isLoadMoreEnable is the only guard.
            if (position == triggerLoadMorePosition) {
                loadMoreListener.onTriggerLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections == null 
        		? 0 
        		: sections.size();
    }
}
