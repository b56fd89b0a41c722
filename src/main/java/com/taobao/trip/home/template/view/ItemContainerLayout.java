/*
 * Puti container with no binding of its own: bindData forwards the same data and actor to each
 * direct child through PutiBinder, in child order.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.android.golayout.widget.FrameLayout;
import com.taobao.puti.Actor;
import com.taobao.puti.PutiBinder;
import com.taobao.trip.home.template.BindDataView;

/**
 * @description PUTI框架的container，用于承载内容
 */
public class ItemContainerLayout extends FrameLayout implements BindDataView {

    public ItemContainerLayout(Context context) {
        this(context, null);
    }

    public ItemContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(Object data, Actor actor) {
        int childCount = getChildCount();
        // Visits only direct children; anything deeper is bound by PutiBinder for each child.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            PutiBinder.from(getContext()).bind(child, data, actor);
        }
    }

}
