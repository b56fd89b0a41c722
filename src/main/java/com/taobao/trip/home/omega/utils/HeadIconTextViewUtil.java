/*
 * Shows an icon in front of a line of text by turning the first character of " " + text into an
 * image span. With no URL, it shows the text or hides the view if the text is empty. With a URL,
 * it reuses a drawable cached under the URL and requested height, or else loads the image through
 * Phenix and, on the final successful image, sizes it, builds the span, and caches it. The static
 * LRU cache of 100 drawables is shared by every call in the process.
 */
package com.taobao.trip.home.omega.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.anroid.omega.util.UnitUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.dynamiclayout.utils.LruCache;

public class HeadIconTextViewUtil{

    /**
     * Keys have the form url + "_" + requested height, for example "a.png_40"; width, left, and
     * top are not part of the key, so calls that differ only in those reuse the first drawable
     * along with its bounds.
     */
    private static LruCache<String, Drawable> drawableCache = new LruCache<String, Drawable>(100);

    public static void loadIconText(final String url, final int left, final int top, final int height, final int width, final String text, final TextView view) {
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            // On a cache hit the view's visibility is not changed, unlike in the no-URL branch.
            if (drawableCache.get(url + "_" + height) != null) {
                //重用Drawable
                SpannableString spannableString = new SpannableString(" " + text);
                // The anonymous subclass only calls super.draw, so it draws exactly as
                // OmegaVerticalImageSpan does, with no extra width.
                ImageSpan imageSpan = new OmegaVerticalImageSpan(drawableCache.get(url + "_" + height), 0) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    }

                };
                // The span covers index 0 to 1, the leading space, so the icon is drawn in place
                // of that character before the text.
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                view.setText(spannableString);
            } else {
                Phenix.instance().load(url)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                // Intermediate (progressive) frames are ignored; only the final
                                // decoded drawable is sized and cached.
                                if (event.getDrawable() != null && !event.isIntermediate()) {
                                    BitmapDrawable iconDrawable = event.getDrawable();

                                    int tmpHeight = height;
                                    int tmpWidth = width;

                                    // If either size is 0, both are derived from the bitmap: the
                                    // height comes from px2adpterPx and the width keeps the aspect
                                    // ratio. For a 60x30 bitmap where the height converts to 45,
                                    // the width is 45 * 2 = 90.
                                    if (tmpHeight==0||tmpWidth==0){
                                        Bitmap bitmap = iconDrawable.getBitmap();
                                        int lineHeight = UnitUtils.px2adpterPx(view.getContext(), bitmap.getHeight());
                                        tmpHeight = lineHeight;
                                        tmpWidth = (int) (lineHeight * ((float) bitmap.getWidth() / (float) bitmap.getHeight()));
                                    }

                                    // setBounds takes right and bottom, not width and height, so
                                    // the drawn size is (tmpWidth - left) by (tmpHeight - top);
                                    // with left and top at 0 it is exactly tmpWidth by tmpHeight.
                                    iconDrawable.setBounds(
                                            left,
                                            top,
                                            tmpWidth,
                                            tmpHeight);
                                    SpannableString spannableString = new SpannableString(" " + text);
                                    ImageSpan imageSpan = new OmegaVerticalImageSpan(iconDrawable, 0) {
                                        @Override
                                        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                                            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                                        }

                                    };
                                    spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    view.setText(spannableString);
                                    // The drawable is cached under the requested height, not
                                    // tmpHeight, so the key matches the lookup above even when the
                                    // size was derived from the bitmap.
                                    drawableCache.put(url + "_" + height, iconDrawable);
                                }
                                return true;
                            }
                        }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        // A load failure is consumed without touching the view, which keeps
                        // whatever text it already showed.
                        return true;
                    }
                }).fetch();
            }
        }
    }
}
