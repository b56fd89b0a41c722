/* Stand-in for the app framework's tab button: icon, label, a red dot and a count bubble. */
package com.taobao.trip.commonui.tabhost.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabButton extends FrameLayout {

    private final ImageView icon;
    private final TextView label;
    private final View point;
    private final TextView bubble;
    private CharSequence normalLabel;
    private CharSequence selectedLabel;
    private Drawable normalIcon;
    private Drawable selectedIcon;

    public TabButton(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams(size, size));
        label = new TextView(context);
        label.setTextSize(11);
        label.setGravity(Gravity.CENTER);
        column.addView(label);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        red.setCornerRadius(size);
        point = new View(context);
        point.setBackground(red);
        point.setVisibility(GONE);
        addView(point, new LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(9);
        bubble.setBackground(red.getConstantState().newDrawable());
        bubble.setVisibility(GONE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setContent(CharSequence normalLabel, CharSequence selectedLabel, Drawable selectedIcon, Drawable normalIcon) {
        this.normalLabel = normalLabel;
        this.selectedLabel = selectedLabel;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        setSelected(isSelected());
    }

    public void setLabelColor(ColorStateList color) {
        if (color != null) {
            label.setTextColor(color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        label.setText(selected && selectedLabel != null ? selectedLabel : normalLabel);
        icon.setImageDrawable(selected && selectedIcon != null ? selectedIcon : normalIcon);
    }

    public void setPointVisable(boolean visible) {
        point.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBubbleVisable(boolean visible, String text) {
        bubble.setText(text);
        bubble.setVisibility(visible ? VISIBLE : GONE);
    }
}
