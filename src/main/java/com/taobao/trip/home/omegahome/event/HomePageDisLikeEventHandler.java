/*
 * Handles a tap on an item's dislike trigger by placing one reusable HomeDislikeView overlay into
 * the nearest ancestor ViewGroup tagged as a dislike container. handleEvent calls
 * findDislikeContainer to walk up from the tapped view. It then gets the overlay from
 * obtainDislikeView, which first detaches it from any earlier parent. It fills the overlay's
 * params bundle with the item's list index and id, attaches and shows it, and uploads a click
 * track. The overlay is kept in a field, so this handler never has it attached in two places at
 * once.
 */
package com.taobao.trip.home.omegahome.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.data.event.OmegaEventHandler;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omegahome.view.HomeDislikeView;
import com.taobao.trip.home.ut.UTUtil;

/**
 * 负反馈浮层点击响应器
 */
public class HomePageDisLikeEventHandler implements OmegaEventHandler {

    /**
     * Created lazily on first use and reused for every later event handled by this instance.
     */
    private HomeDislikeView dislikeView;

    @Override
    public void handleEvent(View view, JSONObject events, Object extra) {
        // Both are required: events carries the item id and tracking data, and extra carries the
        // item's position.
        if (events == null || extra == null) {
            return;
        }
        ViewGroup parent = findDislikeContainer(view);
        if (parent != null) {
            // Obtained before the type check on extra, so the overlay may be detached from its
            // previous host even when no new overlay is shown.
            HomeDislikeView feedBackDislikeView = obtainDislikeView(view.getContext());
            String itemId = events.getString("itemId");
            Bundle bundle = feedBackDislikeView.getParams();
            // Only an Integer extra counts as the index; any other type leaves the overlay unshown
            // and sends no track.
            if (extra instanceof Integer) {
                int index = (Integer) extra;
                bundle.putInt("index_in_data_list", index);
                bundle.putString("item_id", itemId);
                feedBackDislikeView.updateParams(bundle);
                parent.addView(feedBackDislikeView);
                feedBackDislikeView.show();
                trackDislikeClick(view, events);
            }
        }
    }

    private void trackDislikeClick(View view, JSONObject events) {
        // A missing "ut" object leaves trackName and spm null, and the upload is still made with
        // those nulls.
        JSONObject ut = events.getJSONObject("ut");
        String trackName = null;
        String spmPosition = null;
        if (ut != null) {
            spmPosition = ut.getString("spm");
            trackName = ut.getString("trackName");
        }
        UTUtil.uploadClickTrack(view, trackName, spmPosition, null);
    }

    /**
     * 向上遍历View树, 找到最近一层标记为负反馈容器的ViewGroup, 添加负反馈控件
     *
     * @param view
     * @return
     */
    private ViewGroup findDislikeContainer(View view) {
        // The loop body runs ten times (maxLoop 10 down to 1), so the tapped view and at most nine
        // ancestors are checked before giving up with null.
        int maxLoop = 10;
        View templateView = view;

        while (maxLoop-- > 0) {
            if (templateView == null) {
                return null;
            }

            if (templateView instanceof ViewGroup) {
                ViewGroup templateViewGroup = (ViewGroup) templateView;
                // HomePageExtraHandler stores Boolean true here when negativeViewTag is "1"; an
                // absent tag counts as false, and the cast expects only Boolean values under this
                // id.
                Object isContainerViewObject = templateViewGroup.getTag(R.id.home_dislike_container_tag);
                boolean isContainerView = false;

                if (isContainerViewObject != null) {
                    isContainerView = (Boolean) isContainerViewObject;
                }

                if (isContainerView) {
                    return templateViewGroup;
                } else {
                    // The window root's parent is no View, which ends the walk.
                    templateView = templateViewGroup.getParent() instanceof View ? (View) templateViewGroup.getParent() : null;
                }
            } else {
                // A plain View can never be a container, so it is only stepped over.
                templateView = templateView.getParent() instanceof View ? (View) templateView.getParent() : null;
            }
        }
        TLog.d("HomePageDisLikeEventHandler","猜你喜欢浮层找了10次没找到");

        return null;
    }

    private HomeDislikeView obtainDislikeView(Context context) {
        if (dislikeView == null) {
            dislikeView = new HomeDislikeView(context);
        } else {
            // A View may have only one parent and addView throws if it already has one, so the
            // overlay is force-hidden and removed from its old host first.
            if (dislikeView.getParent() != null) {
                ViewParent parent = dislikeView.getParent();
                dislikeView.forceHide();
                ((ViewGroup) parent).removeView(dislikeView);
            }
        }
        return dislikeView;
    }
}
