/*
 * Stand-in for the outside Puti template engine's binder. Its own plain convention: a view
 * names its data path in android:contentDescription, starting with "$" ("$items.0.title";
 * "$" alone is the value itself). The path is read against the value of the nearest bound
 * ancestor (or the data given to bind): segments are map keys, list indexes, public fields
 * or getters. Views without such a path are not bound and pass their scope on.
 */
package com.taobao.puti;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.util.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class PutiBinder {

    private static final String TAG = "PutiBinder";
    private static final PutiBinder INSTANCE = new PutiBinder();

    public static PutiBinder from(Context context) {
        return INSTANCE;
    }

    public void bind(View view, Object data, Actor actor) {
        if (view == null) {
            return;
        }
        bindView(view, data, actor != null ? actor : new Actor());
    }

    private void bindView(View view, Object scope, final Actor actor) {
        Object value = scope;
        String path = pathOf(view);
        if (path != null) {
            value = resolve(scope, path);
            actor.doBindData(view, value);
            actor.doBindEvent(view, value);
            if (view.isClickable()) {
                final Object clickData = value;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actor.onClick(v, clickData);
                    }
                });
            }
        }
        if (view instanceof ViewGroup && actor.isNeedBindChildView(view)) {
            ViewGroup group = (ViewGroup) view;
            // Binding may change the children, so walk the ones there now.
            View[] children = new View[group.getChildCount()];
            for (int i = 0; i < children.length; i++) {
                children[i] = group.getChildAt(i);
            }
            for (View child : children) {
                bindView(child, value, actor);
            }
        }
    }

    /** The view's data path without its "$", or null when the view is not bound. */
    static String pathOf(View view) {
        CharSequence description = view.getContentDescription();
        if (description == null || description.length() == 0 || description.charAt(0) != '$') {
            return null;
        }
        return description.toString().substring(1);
    }

    static Object resolve(Object scope, String path) {
        Object current = scope;
        if (path.length() == 0) {
            return current;
        }
        for (String segment : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = step(current, segment);
        }
        return current;
    }

    private static Object step(Object current, String segment) {
        if (current instanceof Map) {
            return ((Map<?, ?>) current).get(segment);
        }
        if (current instanceof List) {
            List<?> list = (List<?>) current;
            try {
                int index = Integer.parseInt(segment);
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Class<?> type = current.getClass();
        try {
            Field field = type.getField(segment);
            return field.get(current);
        } catch (Exception ignore) {
        }
        String suffix = Character.toUpperCase(segment.charAt(0)) + segment.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method method = type.getMethod(prefix + suffix);
                return method.invoke(current);
            } catch (Exception ignore) {
            }
        }
        TLog.d(TAG, "no " + segment + " in " + type.getSimpleName());
        return null;
    }
}
