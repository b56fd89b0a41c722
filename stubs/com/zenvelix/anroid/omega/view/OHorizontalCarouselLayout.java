/* Stand-in for the outside Omega engine's carousel: a ViewPager with one plain item view a page. */
package com.zenvelix.anroid.omega.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.OmegaPlainViews;

import java.util.ArrayList;
import java.util.List;

public class OHorizontalCarouselLayout extends ViewPager {

    public OHorizontalCarouselLayout(Context context) {
        super(context);
    }

    /** Set by the engine when it binds a section: its items and its position in the list. */
    public void setItems(final String moduleName, List<JSONObject> items, final int position) {
        final List<JSONObject> pages = new ArrayList<JSONObject>(items);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                View view = OmegaPlainViews.createItemView(moduleName, getContext(), pages.get(page), position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
