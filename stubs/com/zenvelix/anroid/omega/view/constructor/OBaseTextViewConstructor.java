/* Stand-in for the outside Omega engine: makes a TextView and sets its oText, oTextColor, oTextSize. */
package com.zenvelix.anroid.omega.view.constructor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.common.util.TLog;
import com.zenvelix.anroid.omega.util.UnitUtils;

import java.util.List;
import java.util.Map;

public class OBaseTextViewConstructor extends ViewConstructor {

    @Override
    public View initializeView(Context context, AttributeSet attrs) {
        return new TextView(context, attrs);
    }

    @Override
    public void setAttributes(View view, Map<String, Object> attrs, List<String> attrWillUpdate) {
        super.setAttributes(view, attrs, attrWillUpdate);
        TextView textView = (TextView) view;
        if (attrWillUpdate.contains("oText")) {
            Object text = attrs.get("oText");
            textView.setText(text == null ? "" : text.toString());
        }
        try {
            if (attrWillUpdate.contains("oTextColor") && attrs.get("oTextColor") != null) {
                textView.setTextColor(Color.parseColor(attrs.get("oTextColor").toString()));
            }
        } catch (IllegalArgumentException e) {
            TLog.w("OBaseTextViewConstructor", e);
        }
        if (attrWillUpdate.contains("oTextSize") && attrs.get("oTextSize") != null) {
            int size = UnitUtils.getPx(view.getContext(), attrs.get("oTextSize").toString(), 0);
            if (size > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
