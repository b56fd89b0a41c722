/*
 * Text view for Puti templates that shows plain text, or text mixed with an icon image whose
 * height can be set from a layout attribute.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.golayout.utils.GoAttributeSelfHandler;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.widget.TextView;
import com.taobao.puti.Actor;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.template.BindDataView;
import com.taobao.trip.home.utils.DoubuleElevenTagUtils;

/**
 * <pre>
 * Puti --->>>图模混排
 *
 * <pre>
 *
 */
public class ImageTextView extends TextView implements BindDataView {

    /**
     * Icon height passed to the tag helper; it stays 32 unless a positive _icon_height attribute
     * overrides it.
     */
    private int iconHeight = 32;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // For example, _icon_height "40" sets 40, while "0" or a negative value keeps 32. A
        // non-numeric value throws NumberFormatException, which is logged here and also keeps 32.
        try {
            GoAttributeSelfHandler handler = new GoAttributeSelfHandler(attrs);
            GoAttributes goAttribute = handler.getGoAttributes();
            if (null != goAttribute) {
                if (goAttribute.uiAttrs != null && goAttribute.uiAttrs.size() > 0) {
                    String icon_height = (String) goAttribute.uiAttrs.get("_icon_height");
                    if (!TextUtils.isEmpty(icon_height)) {
                        int height = Integer.parseInt(icon_height);
                        if (height > 0) {
                            iconHeight = height;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            TLog.w("ImageTextView1111", ex);
        }

    }

    @Override
    public void bindData(Object data, Actor actor) {
        // Null data, or data that is not a JSONObject, leaves the view unchanged.
        if (data != null && (data instanceof JSONObject)) {
            JSONObject itemData = (JSONObject) data;
            final String text = itemData.getString("text");
            String iconUrl = itemData.getString("icon");

            // Without an icon URL, only the text is shown.
            if (TextUtils.isEmpty(iconUrl)) {
                setText(text);
                return;
            }

            DoubuleElevenTagUtils.DoubleElevenTagInfo tagInfo = new DoubuleElevenTagUtils.DoubleElevenTagInfo();
            // The icon URL travels in the tag info's text field; the caption goes to the helper as
            // a separate argument.
            tagInfo.text = iconUrl;
            tagInfo.size = iconHeight;

            DoubuleElevenTagUtils.bindTagView(this, tagInfo, text, getContext());
        }


    }
}
