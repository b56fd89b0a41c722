/*
 * Stand-in for the outside common UI library's search bar: a search icon, a hint-only input and
 * a voice icon in a row. A tap anywhere but the voice icon goes to the bar's click listener.
 */
package com.zenvelix.commonui.searchbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ZenvelixSearchBar extends LinearLayout {

    private final EditText inputEditText;
    private final ImageView voiceIcon;

    public ZenvelixSearchBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        setBackground(background);

        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(dp(20), dp(20)));

        inputEditText = new EditText(context);
        inputEditText.setFocusable(false);
        inputEditText.setClickable(false);
        inputEditText.setLongClickable(false);
        inputEditText.setBackground(null);
        inputEditText.setSingleLine(true);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        voiceIcon = new ImageView(context);
        voiceIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceIcon.setVisibility(GONE);
        addView(voiceIcon, new LayoutParams(dp(20), dp(20)));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getVoiceIcon() {
        return voiceIcon;
    }

    public void setVoiceEnable(boolean enable) {
        voiceIcon.setVisibility(enable ? VISIBLE : GONE);
    }

    /** The extras for the search page: the hint shown in the bar. */
    public Bundle getJumpBundle(Activity activity) {
        Bundle bundle = new Bundle();
        CharSequence hint = inputEditText.getHint();
        if (hint != null) {
            bundle.putString("hint", hint.toString());
        }
        return bundle;
    }
}
