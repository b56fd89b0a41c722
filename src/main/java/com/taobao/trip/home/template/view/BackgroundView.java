/*
 * Shows an image loaded from a URL that is bound as data, with a placeholder resource read from
 * the layout's "_src" attribute. When neither is available, the view hides itself. The constructor
 * applies padding, background and that attribute from the layout; bindData then picks between
 * loading the URL and showing the placeholder.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.android.golayout.utils.GoAttributeSelfHandler;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.puti.Actor;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.template.BindDataView;

public class BackgroundView extends ZenvelixImageView implements BindDataView {

    /**
     * Resource id parsed from "_src" in the constructor. It stays 0 when none was given or it
     * could not be parsed, and 0 makes showPlaceholder hide the view.
     */
    private int placeholderResId;

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GoAttributeSelfHandler handler = new GoAttributeSelfHandler(attrs);
        handler.measurePadding(this);
        handler.parseBackground(this);

        applySrcAttribute(handler.getGoAttributes());

        // Fixed to FIT_XY so the image is stretched to fill the whole view.
        setScaleType(ScaleType.FIT_XY);
    }

    private void applySrcAttribute(GoAttributes goAttributes) {
        if (goAttributes == null || goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }

        String src = (String) goAttributes.uiAttrs.get("_src");
        // Only values of the form "@<number>" are used. For example, "@123" gives id 123, while
        // "@abc" throws NumberFormatException, which is only logged and leaves the id at 0.
        if (src != null && src.startsWith("@")) {
            String srcRes = src.substring(1);
            if (TextUtils.isEmpty(srcRes)) {
                return;
            }

            try {
                placeholderResId = Integer.valueOf(srcRes);
                if (placeholderResId > 0) {
                    setPlaceHoldImageResId(placeholderResId);
                    // The same pair of calls, placeholder set and then a null URL, is what
                    // showPlaceholder relies on later.
                    setImageUrl((String)null);
                }
            } catch (NumberFormatException e) {
                TLog.d("BackgroundView", e.getMessage());
            }
        }

    }

    @Override public void bindData(Object itemData, Actor actor) {
        if (itemData == null) {
            showPlaceholder();
        } else if (itemData instanceof String) {
            String url = (String)itemData;
            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                setVisibility(View.VISIBLE);
                setImageUrl(url);
            } else {
                showPlaceholder();
            }
        }
    }

    private void showPlaceholder() {
        if (placeholderResId > 0) {
            setImageUrl((String)null);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
