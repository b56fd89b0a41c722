/*
 * Builds the vertical carousel view for layouts, attaches a BaseLayoutAdapter created from the
 * style string, and applies the oRotateTime attribute as the carousel's flip interval. The
 * framework base class is expected to call the view, adapter, and bind steps in turn.
 */
package com.taobao.trip.home.omega.constructor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.anroid.omega.view.adapter.BaseLayoutAdapter;
import com.zenvelix.anroid.omega.view.constructor.AbsViewWithAdapterConstructor;
import com.taobao.trip.home.omega.view.OVerticalCarouselLayout;

import java.util.List;
import java.util.Map;

public class OVerticalCarouselLayoutConstructor extends AbsViewWithAdapterConstructor<BaseLayoutAdapter> {
    public View initializeAdapterView(Context context, AttributeSet attrs) {
        return new OVerticalCarouselLayout(context, attrs);
    }

    @Override
    public BaseLayoutAdapter initializeAdapter(View adapterView, String style) {
        return new BaseLayoutAdapter(adapterView.getContext(), style);
    }

    @Override
    public void bindAdapter(BaseLayoutAdapter adapter, View adapterView) {
        // The cast relies on the view coming from initializeAdapterView, which always creates an
        // OVerticalCarouselLayout.
        OVerticalCarouselLayout flip = (OVerticalCarouselLayout) adapterView;
        flip.setAdapter(adapter);
    }

    @Override
    public void setAttributes(View view, Map<String, Object> attrs, List<String> attrWillUpdate) {
        super.setAttributes(view, attrs, attrWillUpdate);
        if (attrWillUpdate.contains("oRotateTime")) {
            setRotateTime((OVerticalCarouselLayout) view, (String) attrs.get("oRotateTime"));
        }
    }

    /**
     * Empty, non-numeric, zero, or negative values leave the current interval unchanged: "3000"
     * calls setFlipInterval(3000), "-1" is skipped, and "abc" throws NumberFormatException, which
     * is swallowed.
     */
    public void setRotateTime(OVerticalCarouselLayout view, String time){
        if (!TextUtils.isEmpty(time)){
            try {
                Integer timeInt = Integer.valueOf(time);
                if (timeInt>0){
                    view.setFlipInterval(timeInt);
                }
            }catch (NumberFormatException e){
            }
        }
    }
}
