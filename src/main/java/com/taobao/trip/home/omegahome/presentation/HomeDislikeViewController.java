/*
 * Drives the dislike overlay's show and hide animations and, after an animated hide, swaps the
 * disliked item for a replacement. show() plays the scale-in animations. hideAnimated() sets
 * pendingDislike and plays the scale-out ones, and the background hide animation's end listener
 * calls applyDislike only if the flag is still set. A call to hide() or hideImmediately() in
 * between therefore cancels the swap. applyDislike reads the index and item id from params and
 * replaces that entry in the shared section list from HomeDataUtils. It then refreshes the
 * adapter, sends the feedback request on a background executor and uploads a click track.
 */
package com.taobao.trip.home.omegahome.presentation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omegahome.adapter.HomeNewPageAdapter;
import com.taobao.trip.home.omegahome.net.FeedBackDislikeNet;
import com.taobao.trip.home.omegahome.utils.HomeDataUtils;
import com.taobao.trip.home.omegahome.view.HomeDislikeView;
import com.taobao.trip.home.ut.UTUtil;

import java.util.List;

public class HomeDislikeViewController {
    private HomeDislikeView dislikeView;
    private Animation bgShowAnimation;
    private Animation btnShowAnimation;
    private Animation btnHideAnimation;
    private Animation bgHideAnimation;
    /**
     * Set only by hideAnimated and cleared by both plain hides and by applyDislike, so one
     * animated hide leads to at most one swap.
     */
    private boolean pendingDislike = false;
    /**
     * The single bundle handed out by getParams and read by applyDislike; setParams replaces it.
     */
    private Bundle params;

    public HomeDislikeViewController(HomeDislikeView view, Context context) {
        dislikeView = view;
        initAnimations(context);
    }

    public void show() {
        dislikeView.setVisibility(View.VISIBLE);
        dislikeView.showBtnText();
        dislikeView.getBackgroundView().startAnimation(bgShowAnimation);
        dislikeView.getDislikeBtn().startAnimation(btnShowAnimation);
    }

    /**
     * Same as hideImmediately: no animation, and any pending swap is cancelled.
     */
    public void hide() {
        pendingDislike = false;
        dislikeView.setVisibility(View.GONE);
    }

    public void hideImmediately() {
        pendingDislike = false;
        dislikeView.setVisibility(View.GONE);
    }

    public void hideAnimated() {
        pendingDislike = true;
        dislikeView.hideBtnText();
        // Only the background animation's end listener goes on to hide the overlay and run the
        // swap; the button animation just hides the button.
        dislikeView.getBackgroundView().startAnimation(bgHideAnimation);
        dislikeView.getDislikeBtn().startAnimation(btnHideAnimation);
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Returns the same bundle each time, emptied first, so values left from a previous item are
     * gone before new ones are put in.
     */
    public Bundle getParams() {
        if (this.params == null) {
            this.params = new Bundle();
        } else {
            this.params.clear();
        }
        return this.params;
    }

    private void initAnimations(Context context) {
        bgShowAnimation = AnimationUtils.loadAnimation(context, R.anim.home_dislike_bg_scale_show);
        bgShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The drawable is used while scaling in, and the end listener below replaces it
                // with a flat translucent color.
                dislikeView.getBackgroundView().setBackgroundResource(R.drawable.home_dislike_bg);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // "#77000000" is black with alpha 0x77, about 47% opaque, matching the color the
                // hide animation starts from.
                dislikeView.getBackgroundView().setBackgroundColor(Color.parseColor("#77000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnShowAnimation = AnimationUtils.loadAnimation(context, R.anim.home_dislike_btn_scale_show);
        btnShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dislikeView.getDislikeBtn().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        btnHideAnimation = AnimationUtils.loadAnimation(context, R.anim.home_dislike_btn_scale_hide);
        btnHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                dislikeView.getDislikeBtn().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bgHideAnimation = AnimationUtils.loadAnimation(context, R.anim.home_dislike_bg_scale_hide);
        bgHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dislikeView.getBackgroundView().setBackgroundColor(Color.parseColor("#77000000"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is gone before the swap is tried, whether or not the swap succeeds.
                dislikeView.setVisibility(View.GONE);
                if (pendingDislike) {
                    applyDislike();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void applyDislike() {
        this.pendingDislike = false;
        // Defaults to -1 when no index was stored, which fails the bounds check below and skips
        // the swap.
        int index = params.getInt("index_in_data_list", -1);
        String itemId = params.getString("item_id");
        List<OmegaSectionComponent> sections = HomeDataUtils.getSectionComponents();
        // Bounds check: with 6 sections, index 5 passes and index 6 does not.
        if (sections != null && index >= 0 && sections.size() > index) {
            OmegaSectionComponent randomComponet = HomeDataUtils.pollPendingComponent();
            // With no replacement available, only a toast is shown and the list stays as it is.
            if (randomComponet == null) {
                Toast.makeText(StaticContext.context(), "哎呀，不喜欢爆棚了~", Toast.LENGTH_SHORT).show();
                return;
            }
            OmegaSectionComponent oldComponet = sections.get(index);
            String oldItemStyle = oldComponet.currentSection.getString("_item_style");
            String newItemStyle = randomComponet.currentSection.getString("_item_style");
            // Without both styles the sides can't be matched, so the swap is abandoned without any
            // message.
            if (TextUtils.isEmpty(oldItemStyle) || TextUtils.isEmpty(newItemStyle)) {
                return;
            }
            // Keeps the new item on the same side as the one it replaces, and points its template
            // at the adjusted style.
            newItemStyle = unifyItemStyle(oldItemStyle, newItemStyle);
            randomComponet.currentSection.put("_item_style", newItemStyle);
            randomComponet.currentTemplate.setXmlName(newItemStyle);
            // Removing and adding at the same index leaves every other position unchanged.
            sections.remove(index);
            sections.add(index, randomComponet);
            HomeNewPageAdapter adapter = HomeDataUtils.getAdapter();
            // Feedback and tracking are sent only when an adapter exists; without one the list is
            // still changed, but notifyDataSetChanged is never called.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                Toast.makeText(StaticContext.context(), "好的，主人，我知道了~", Toast.LENGTH_SHORT).show();
                sendFeedback(itemId);
                reportDislikeClick();
            }
        }
    }

    private void reportDislikeClick() {
        // Uses a fixed track name and spm, not values taken from the item.
        UTUtil.uploadClickTrack(dislikeView.getDislikeBtn(), "dislike_button", "181.9476855.6802272.dislike", null);
    }

    private void sendFeedback(final String itemId) {
        // No request is sent for a null or empty item id.
        if (!TextUtils.isEmpty(itemId)) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FeedBackDislikeNet.Request request = new FeedBackDislikeNet.Request();
                    request.extParams = new JSONObject();
                    request.extParams.put("values", itemId);
                    MTopNetTaskMessage message = new MTopNetTaskMessage<FeedBackDislikeNet.Request>(request, FeedBackDislikeNet.Response.class) {
                        @Override
                        public Object convertToNeedObject(Object responseData) {
                            // Any other response type converts to null.
                            return responseData instanceof FeedBackDislikeNet.Response ? (((FeedBackDislikeNet.Response) responseData).getData()) : null;
                        }
                    };
                    FusionBus.getInstance(StaticContext.context()).sendMessage(message);
                }
            });
        }
    }

    /**
     * The side is judged only by the substring "left". Old "card_left" with new "card_right" gives
     * "card_left", and old "card_right" with new "card_left" gives "card_right". Every occurrence
     * is replaced, and a style with neither word counts as right and is left unchanged.
     */
    private String unifyItemStyle(String oldItemStyle, String newItemStyle) {
        boolean oldLeft = oldItemStyle.contains("left");
        boolean newLeft = newItemStyle.contains("left");
        if (oldLeft && newLeft) {
            TLog.d("HomeDislikeView", "同左");
        } else if (oldLeft) {
            TLog.d("HomeDislikeView", "右变左");
            newItemStyle = newItemStyle.replace("right", "left");
        } else if (newLeft) {
            TLog.d("HomeDislikeView", "左变右");
            newItemStyle = newItemStyle.replace("left", "right");
        } else {
            TLog.d("HomeDislikeView", "同右");
        }
        return newItemStyle;
    }
}
