/*
 * Builds a TextView's text with an inline image span at its start. setTextWithHeadImage draws the
 * header text centred on a background drawable placed in front of the content. setHeadImageText
 * puts an image loaded from a URL in front of the content. It reuses drawables from a shared cache
 * keyed by URL and height. Otherwise it fetches the image through Phenix and applies it only if
 * the view has not moved on since. Both methods rely on VerticalImageSpan to size and vertically
 * centre the image within the line.
 */
package com.taobao.trip.home.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.util.DensityPixel;
import com.taobao.trip.dynamiclayout.utils.LruCache;

import java.util.WeakHashMap;

public class TextViewHeadUtil {


    /**
     * Keys are imageUrl + "_" + height, so one URL loaded at two heights gives two entries. The
     * cache is created with a size of 100 and is shared by every view, so one drawable instance
     * can back spans in several views.
     */
    private static LruCache<String, Drawable> drawableCache = new LruCache<String, Drawable>(100);

    /**
     * The latest setHeadImageText call of each view, so that only its image load may set the view.
     */
    private static WeakHashMap<TextView, Object> latestCalls = new WeakHashMap<TextView, Object>();


    /**
     * 头像+ 错乱字
     *
     * @param drawable   标签背景
     * @param headerText 错乱字
     * @param content    title
     */
    public static void setTextWithHeadImage(Drawable drawable, String headerText,final String colorText, String content, final TextView textView, Context context) {

        // With no view or no content the call does nothing, and the view keeps whatever it showed
        // before.
        if (textView == null || TextUtils.isEmpty(content)) {
            return;
        }

        // Without a background or a header, the content is shown as plain text with no span.
        if (drawable == null || TextUtils.isEmpty(headerText)) {
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
            }
            return;
        }


        // a single digit gets a square icon
        boolean isIconSquare = false;
        // For example, "7" gets an 18dp square icon, while "12" or "NEW" gets a box sized to the
        // measured text.
        if (TextUtils.isDigitsOnly(headerText)) {
            isIconSquare = (headerText.length() == 1);
        } else {
            isIconSquare = false;
        }

        // The drawable is as tall as the text size plus 4 px. Its width is 18dp when square,
        // otherwise the header's measured width plus 12 px; a header measuring 30 px gives 42 px.
        int textSize = (int) textView.getTextSize() + 4;
        drawable.setBounds(0, 0, isIconSquare ? DensityPixel.dip2px(context,18) : measureTextWidth(headerText, textView) + 12, textSize);
        // The header characters are placeholders that the span covers in layout; the span then
        // draws them itself on top of the drawable.
        String text = headerText + content;
        SpannableString spannableString = new SpannableString(text);
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {

                // The header is drawn at 80% of the view's text size, so a 40 px text size gives
                // 32 px. The size is set before super.draw, which paints only the drawable.
                paint.setTextSize((int) (textView.getTextSize() * 0.8));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                // The colour is applied only to a valid "#RRGGBB" or "#AARRGGBB" string; otherwise
                // the paint keeps its current colour.
                if(isHexColor(colorText)){
                    paint.setColor(Color.parseColor(colorText));
                }
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                Rect bounds = drawable.getBounds();
                // imgTop repeats VerticalImageSpan.draw's centring so the text lines up with the
                // drawable. For bounds 0..44 and font metrics top -30, bottom 8, the baseline is
                // imgTop + (44 - 8 + 30) / 2 = imgTop + 33.
                int imgTop = (bottom - top - drawable.getBounds().bottom) / 2 + top;  //预处理文字的确定因子
                //计算图片矩形的中心y值 = imgTop + rect.bottom / 2, 重力居中绘制， 所以y值等于这个矩形的中心y值
                int baseline = imgTop + ((bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);  //计算文字的居中y值
                paint.setTextAlign(Paint.Align.CENTER);   //设置文字居中绘制
                // The first headerText.length() characters are drawn horizontally centred on the
                // drawable's bounds.
                canvas.drawText(text.subSequence(0, headerText.length()).toString(), bounds.centerX(), baseline, paint);

            }

        };
        // The span covers exactly the header characters, so the content after it is laid out as
        // normal text.
        spannableString.setSpan(imageSpan, 0, headerText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 头像+文字
     *
     * @param imageUrl      头像URL
     * @param headDrawHight 头像高度， 宽度自适应
     * @param content       显示的文字
     * @param textView      目标textView
     * @param context       上下文
     */
    public static void setHeadImageText(final String imageUrl, final int headDrawHight, final String content, final TextView textView, Context context) {

        // Each call gets a fresh token object, compared later by identity, so only the newest call
        // for a view matches.
        final Object call = new Object();
        latestCalls.put(textView, call);

        // The token is recorded before this early return, so a load still pending from an earlier
        // call will not overwrite this result.
        if (TextUtils.isEmpty(imageUrl)) {
            if (!TextUtils.isEmpty(content)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(content);
            } else {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        // On a cache hit the span is built at once; a leading space stands in as the one character
        // the image covers.
        if (!(drawableCache.get(imageUrl + "_" + headDrawHight) == null)) {
            String text = " " + content;
            SpannableString spannableString = new SpannableString(text);
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawableCache.get(imageUrl + "_" + headDrawHight)) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint) {
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                }
            };
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
            textView.setVisibility(View.VISIBLE);
            return;
        }

        // This loads asynchronously. The text is set only when the final image arrives, and on
        // failure the view is left untouched, so content is never shown without the image. A later
        // call or bind of the view makes the image late, and then it is not set.
        final CharSequence boundText = textView.getText();
        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {

                // Empty and intermediate results are ignored, so only the final image is used.
                if (event.getDrawable() == null || event.isIntermediate()) {
                    return true;
                }

                BitmapDrawable bitmapDrawable = event.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();

                //需要根据高度自适应,不通过decode
                float aspectRatio = (float) bitmap.getWidth()/bitmap.getHeight();
                int imegeHight = headDrawHight;
                int imegeWidth = (int) (imegeHight * aspectRatio);
                bitmapDrawable.setBounds(0, 0, imegeWidth, imegeHight);

                String text = " " + content;
                SpannableString spannableString = new SpannableString(text);
                VerticalImageSpan imageSpan = new VerticalImageSpan(bitmapDrawable) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                     int top, int y, int bottom, Paint paint) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    }
                };
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The text is applied only if this is still the view's latest call and its text is
                // the same object as when the load began.
                if (latestCalls.get(textView) == call && textView.getText() == boundText) {
                    textView.setText(spannableString);
                    textView.setVisibility(View.VISIBLE);
                }
                // The drawable is cached even when it was not applied, so a later call with the
                // same URL and height takes the synchronous path.
                drawableCache.put(imageUrl + "_" + headDrawHight, bitmapDrawable);
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // A failed load is ignored, and the view keeps its previous text and visibility.
                return true;
            }
        }).fetch();
    }

    /**
     * The result is the tight bounds of the glyphs drawn with the view's paint at its current text
     * size, which can be narrower than the text's advance width.
     */
    private static int measureTextWidth(String text, TextView v) {
        Rect textBounds = new Rect();
        TextPaint paint = v.getPaint();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }
    /**
     * A '#' and then 6 or 8 hex digits.
     */
    private static boolean isHexColor(String color){
        if(!TextUtils.isEmpty(color) && color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")){
            return true;
        }else {
            return false;
        }
    }

}
