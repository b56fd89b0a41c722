/*
 * Full-size overlay for a home feed item: a clickable background that fills it, with a square
 * button centred on top; the overlay starts out GONE. A tap on the background calls the
 * controller's hide, and a tap on the button calls its hideAnimated. show, forceHide and the
 * parameter bundle are also passed to the HomeDislikeViewController created in the constructor,
 * which receives this view and can reach both children through the getters. Detaching from the
 * window sets the overlay back to GONE.
 */
package com.taobao.trip.home.omegahome.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.anroid.omega.util.UnitUtils;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omegahome.presentation.HomeDislikeViewController;

/**
 * 说明：首页信息流“不喜欢”浮层
 */
public class HomeDislikeView extends RelativeLayout {

    public static final String KEY_ITEM_ID = "item_id";

    public static final String KEY_INDEX_IN_DATA_LIST = "index_in_data_list";

    public static final String BTN_TEXT = "不喜欢";

    public static final String BTN_TEXT_EMPTY = "";


    private View backgroundView;// 主要用于阻挡事件
    private TextView dislikeBtn;// 主要用于显示按钮
    private HomeDislikeViewController controller; // viewcontoller 用于处理view该响应的相关动画


    public HomeDislikeView(Context context) {
        this(context, null);
    }

    public HomeDislikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs before controller is assigned. The click listeners read controller only when
     * clicked, which is after construction has finished.
     */
    public HomeDislikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        controller = new HomeDislikeViewController(this, context);
    }

    private void initViews(Context context) {
        // Sizes are design values run through UnitUtils.px2adpterPx: a 144-unit square button with
        // 26-unit text.
        int dislikeBtnWH = UnitUtils.px2adpterPx(context, 144);
        int dislikeBtnTextSize = UnitUtils.px2adpterPx(context, 26);
        setVisibility(GONE);

        // backgroundView用于阻挡事件，默认铺满全部区域
        backgroundView = new View(context);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 该按钮控件用于超出区域的控制消隐
                controller.hide();
            }
        });
        // The background is added first, so it lies under the button and fills the whole overlay.
        // A tap anywhere outside the button reaches it.
        LayoutParams backgroundViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundViewParams.addRule(CENTER_IN_PARENT);
        addView(backgroundView, backgroundViewParams);


        // 构造按钮
        dislikeBtn = new TextView(context);
        dislikeBtn.setBackgroundResource(R.drawable.bg_home_dislike_btn);//设置背景
        dislikeBtn.setTextColor(Color.WHITE);
        // Pixel units are used because the size is already converted. A scaled unit here would
        // scale it a second time.
        dislikeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dislikeBtnTextSize);
        dislikeBtn.setGravity(Gravity.CENTER);
        dislikeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行不喜欢操作
                controller.hideAnimated();
            }
        });
        LayoutParams dislikeBtnParams = new LayoutParams(dislikeBtnWH, dislikeBtnWH);
        dislikeBtnParams.addRule(CENTER_IN_PARENT);
        addView(dislikeBtn, dislikeBtnParams);
    }

    // 显示“不喜欢字符”
    public void showBtnText() {
        dislikeBtn.setText(BTN_TEXT);
    }

    // 隐藏不喜欢字符
    public void hideBtnText() {
        dislikeBtn.setText(BTN_TEXT_EMPTY);
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public TextView getDislikeBtn() {
        return dislikeBtn;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached overlay comes back hidden, so after it is attached again it needs a new show
        // call to appear.
        setVisibility(GONE);
    }


    public void show() {
        controller.show();
    }

    //强行消隐该消失动画
    public void forceHide() {
        controller.hideImmediately();
    }

    /**
     * The bundle is stored in the controller, and getParams reads it back from there.
     */
    public void updateParams(Bundle bundle) {
        controller.setParams(bundle);
    }

    public Bundle getParams() {
       return controller.getParams();
    }

}
