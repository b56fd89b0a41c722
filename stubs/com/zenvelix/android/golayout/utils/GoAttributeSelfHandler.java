/*
 * Stand-in for the outside golayout library's attribute handler. It collects the attributes
 * whose names start with "_" (any namespace) into GoAttributes.uiAttrs. Padding and
 * background are left as Android already applied them from the XML.
 */
package com.zenvelix.android.golayout.utils;

import android.util.AttributeSet;
import android.view.View;

public class GoAttributeSelfHandler {

    private final GoAttributes goAttributes = new GoAttributes();

    public GoAttributeSelfHandler(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name != null && name.startsWith("_")) {
                    goAttributes.uiAttrs.put(name, attrs.getAttributeValue(i));
                }
            }
        }
    }

    public GoAttributes getGoAttributes() {
        return goAttributes;
    }

    public void measurePadding(View view) {
    }

    public void parseBackground(View view) {
    }
}
