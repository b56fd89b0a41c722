/* Stand-in for the outside Omega engine: the items of a layout, each shown as a plain item view. */
package com.zenvelix.anroid.omega.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.OmegaPlainViews;

import java.util.ArrayList;
import java.util.List;

public class BaseLayoutAdapter extends BaseAdapter {

    private final Context context;
    private final String style;
    private String moduleName;
    private int position;
    private final List<JSONObject> items = new ArrayList<JSONObject>();

    public BaseLayoutAdapter(Context context, String style) {
        this.context = context;
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    /** Set by the engine when it binds a section: its items and its position in the list. */
    public void setItems(String moduleName, List<JSONObject> items, int position) {
        this.moduleName = moduleName;
        this.position = position;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        return OmegaPlainViews.createItemView(moduleName, context, items.get(i), position);
    }
}
