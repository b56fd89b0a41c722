/*
 * Stand-in for the outside Omega engine: the base of a registered view constructor. The engine
 * makes the view, then sets the section's attributes on it.
 */
package com.zenvelix.anroid.omega.view.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class ViewConstructor {

    public abstract View initializeView(Context context, AttributeSet attrs);

    public void setAttributes(View view, Map<String, Object> attrs, List<String> attrWillUpdate) {
    }
}
