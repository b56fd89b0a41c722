/*
 * Base Actor that sets a view's visibility from its tag and the bound value before binding, and
 * routes image views to the subclass's bindImage. It also stops child binding for views tagged
 * "childBindFalse" or not currently visible.
 */
package com.taobao.trip.home.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.puti.Actor;

/**
 * 控制可见性的actor
*/
abstract class VisibilityActor extends Actor {
    /**
     * Visibility tags are applied before binding, so they act on image views too, whose binding
     * then goes to bindImage instead of the base Actor.
     */
    @Override
    public void doBindData(View renderedView, Object viewData) {
        applyTagVisibility(renderedView, viewData);

        if (renderedView instanceof ImageView) {
            bindImage((ImageView) renderedView, viewData);
        } else {
            super.doBindData(renderedView, viewData);
        }

    }

    /**
     * consider childBindFalse and hide view
     */
    @Override
    public boolean isNeedBindChildView(View renderedView) {
        // Children are bound only when the view is not tagged "childBindFalse", is VISIBLE at this
        // moment and the base Actor also allows it. The children of an INVISIBLE or GONE view are
        // skipped.
        return !"childBindFalse".equals(renderedView.getTag()) && renderedView.getVisibility() == View.VISIBLE && super.isNeedBindChildView(renderedView);
    }

    /**
     * Receives every ImageView's data, null and non-text values included.
     */
    protected abstract void bindImage(ImageView imageView, Object viewData);


    /**
     * 与可见性相关的几个控制属性
     * NullInvisible  赋值为 null  false 的时候 不可见
     * NullGone  赋值为 null  false 的时候  Gone
     * NullVisibleOrInvisible  赋值为 null  false 的时候 就可见
     * NullVisibleOrGone  赋值为 null  false 的时候 就可见
     */
    private void applyTagVisibility(View view, Object value) {
        // Tags are compared with equals, so only these exact strings act. A view whose tag matches
        // none keeps its visibility. A value counts as empty when it is null, an empty
        // CharSequence, the String "false" or Boolean.FALSE. The text "0" or the number 0 counts
        // as present, so a NullInvisible view becomes VISIBLE.
        if ("NullInvisible".equals(view.getTag())) {
            if (value == null || (value instanceof CharSequence && (TextUtils.isEmpty(((CharSequence) value))
                                                                    || "false".equals(value))) || (value instanceof Boolean && value.equals(Boolean.FALSE))) {
                // 设置为null, or 字符串 false 的时候 不可见
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        // Same emptiness test as above, but an empty value removes the view from layout with GONE
        // instead of INVISIBLE.
        if ("NullGone".equals(view.getTag())) {
            if (value == null || (value instanceof CharSequence && (TextUtils.isEmpty(((CharSequence) value))
                                                                    || "false".equals(value))) || (value instanceof Boolean && value.equals(Boolean.FALSE))) {
                // 设置为null, or 字符串 false 的时候 不可见
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        // The inverse pair: an empty value shows the view, and any other value hides it, as
        // INVISIBLE here and GONE below.
        if ("NullVisibleOrInvisible".equals(view.getTag())) {
            if (value == null || (value instanceof CharSequence && (TextUtils.isEmpty(((CharSequence) value))
                                                                    || "false".equals(value))) || (value instanceof Boolean && value.equals(Boolean.FALSE))) {
                // 设置为null, or 字符串 false 的时候 可见
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        if ("NullVisibleOrGone".equals(view.getTag())) {
            if (value == null || (value instanceof CharSequence && (TextUtils.isEmpty(((CharSequence) value))
                                                                    || "false".equals(value))) || (value instanceof Boolean && value.equals(Boolean.FALSE))) {
                // 设置为null, or 字符串 false 的时候 可见
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
