/*
 * Stand-in for the outside golayout library's parsed attributes: the "ui" attributes
 * (names starting with "_") of a view's XML, as strings.
 */
package com.zenvelix.android.golayout.utils;

import java.util.HashMap;
import java.util.Map;

public class GoAttributes {
    public Map<String, Object> uiAttrs = new HashMap<String, Object>();
}
