/*
 * An ImageSpan that vertically centers its drawable within the text line and reports its width as
 * the drawable's right bound plus extraWidth.
 */
package com.taobao.trip.home.omega.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class OmegaVerticalImageSpan extends ImageSpan {


    public OmegaVerticalImageSpan(Drawable b, int extraWidth) {
        super(b);
        this.extraWidth = extraWidth;
    }

    private int extraWidth;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // center the drawable vertically against the font height
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Integer halves and quarters: with font height 40 and drawable height 30,
            // belowBaseline is 15 - 10 = 5 and aboveBaseline is 15 + 10 = 25, so the line asks for
            // 25 pixels above the baseline and 5 below.
            int belowBaseline = drHeight / 2 - fontHeight / 4;
            int aboveBaseline = drHeight / 2 + fontHeight / 4;
            fm.ascent = -aboveBaseline;
            fm.top = -aboveBaseline;
            fm.bottom = belowBaseline;
            fm.descent = belowBaseline;
        }
        // Uses rect.right rather than the width, so a nonzero left bound adds to the space the
        // span takes up.
        return rect.right + extraWidth;


    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // Centers the drawable's bottom bound within the line's top and bottom: top 0, bottom 50,
        // and drawable bottom 30 give transY = 10.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        // save and restore keep the translation from affecting whatever the canvas draws next.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
