/* Stand-in for the outside common UI library's page indicator: one dot per page, the current one filled. */
package com.zenvelix.commonui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ZenvelixCircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius = 6;
    private int realCount;
    private int current;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public ZenvelixCircleIndicator(Context context) {
        super(context);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicatorRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** The number of real pages; a looping pager's position is taken modulo it. */
    public void setRealCount(int count) {
        realCount = count;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            current = pager.getCurrentItem();
            pager.addOnPageChangeListener(pageListener);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (realCount <= 0) {
            return;
        }
        int selected = current % realCount;
        float gap = radius * 3f;
        float start = (getWidth() - gap * (realCount - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < realCount; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + gap * i, y, radius, paint);
        }
    }
}
