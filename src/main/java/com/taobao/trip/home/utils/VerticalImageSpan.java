/*
 * Places a drawable inline with text, centred vertically on the line. getSize sets the line's font
 * metrics from the drawable's height and reserves the drawable's width plus a trailing gap. draw
 * translates the canvas so the drawable sits in the middle of the line.
 */
package com.taobao.trip.home.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;

public class VerticalImageSpan extends ImageSpan {


	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();// 拿到这个逗逼
		Rect rect = d.getBounds();
        // The metrics make the line exactly as tall as the image, shifted up by a quarter of the
        // font height. For an image 40 high and a font 32 high, mid is 20, the bottom is 20 - 8 =
        // 12 and the top is -28.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // 让图片与文字垂直居中
            int mid = (rect.bottom - rect.top) / 2;
            int fontHeight = pfm.bottom - pfm.top;
            int new_bottom = mid - fontHeight/4;
            int new_top = -(mid + fontHeight/4);
            fm.ascent = new_top;
            fm.top = new_top;
            fm.bottom = new_bottom;
            fm.descent = new_bottom;
        }
		// The width uses rect.right, not the bounds' width, so it assumes the bounds start at left
		// 0, as every caller here sets them.
		return rect.right+ BaseScreenCalculate.calculate(13);// 留出空隙
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int baseLine, int bottom, Paint paint) {
		Drawable d = getDrawable();
		// The canvas is saved and restored so the translation does not affect later drawing on the
		// same canvas.
		canvas.save();
		// This centres the drawable between top and bottom; a line from 0 to 50 with an image 40
		// high gives transY 5, plus a one-unit offset.
		int transY = top + (bottom - top - d.getBounds().bottom) / 2;

		canvas.translate(x, transY + BaseScreenCalculate.calculate(1));// 绘制图片位置
		d.draw(canvas);
		canvas.restore();
	}
}
