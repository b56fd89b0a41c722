/*
 * Extends the framework's base text view constructor so a text view can show a remote icon in
 * front of its text. setAttributes applies the base attributes first, then, if any text or icon
 * attribute is in the update list, reads all six and passes them to setIconText, which converts
 * the position and size strings to pixels and leaves loading to HeadIconTextViewUtil.
 */
package com.taobao.trip.home.omega.constructor;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.anroid.omega.util.UnitUtils;
import com.zenvelix.anroid.omega.view.constructor.OBaseTextViewConstructor;
import com.taobao.trip.home.omega.utils.HeadIconTextViewUtil;

import java.util.List;
import java.util.Map;

public class OHomeHeadIconTextViewConstructor extends OBaseTextViewConstructor {

    @Override
    public void setAttributes(View view, Map<String, Object> attrs, List<String> attrWillUpdate) {
        super.setAttributes(view, attrs, attrWillUpdate);
        // All six values are read together even when only one changed, because the text and icon
        // are rebuilt as a single span.
        if (attrWillUpdate.contains("oText")
                || attrWillUpdate.contains("oIconUrl")
                || attrWillUpdate.contains("oIconLeft")
                || attrWillUpdate.contains("oIconTop")
                || attrWillUpdate.contains("oIconWidth")
                || attrWillUpdate.contains("oIconHeight")) {
            setIconText((TextView) view, (String) attrs.get("oText"), (String) attrs.get("oIconUrl"),
                    (String) attrs.get("oIconLeft"), (String) attrs.get("oIconTop"),
                    (String) attrs.get("oIconWidth"), (String) attrs.get("oIconHeight"));
        }
    }

    public void setIconText(TextView targetView, String text, final String url, String left_str, String top_str,final String width_str,final String height_str){
        // With no icon URL, only the plain text is set; the visibility handling in loadIconText is
        // not reached on this path.
        if (TextUtils.isEmpty(url)){
            targetView.setText(text);
            return;
        }
        // Each missing or unparsable value falls back to 0; a zero width or height later makes the
        // icon size come from the loaded bitmap.
        int left = UnitUtils.getPx(targetView.getContext(), left_str, 0);
        int top = UnitUtils.getPx(targetView.getContext(), top_str, 0);
        int width = UnitUtils.getPx(targetView.getContext(), width_str, 0);
        int height = UnitUtils.getPx(targetView.getContext(), height_str, 0);

        // Height is passed before width, matching the parameter order of loadIconText.
        HeadIconTextViewUtil.loadIconText(url, left, top, height, width, text, targetView);
    }

}
