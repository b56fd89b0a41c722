/*
 * Fills a FrameLayout with small tag views, in list order. A tag without an imageUrl becomes a
 * text label with a rounded border. A tag with an imageUrl becomes an image view that Phenix loads
 * in the background and resizes once the final image arrives. All sizes go through
 * BaseScreenCalculate, so they scale with the screen.
 */
package com.taobao.trip.home.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.home.R;

import java.util.List;

public class TagUtils {

    /**
     * imageUrl decides the kind of tag. text, textColor and borderColor are used only when
     * imageUrl is empty.
     */
    public static class Tag{
        public String text;
        public String textColor;
        public String borderColor;
        public String imageUrl;
    }

    private static View createTextTag(Context context,Tag tagInfo){
        String text = tagInfo.text;
        // Returns null for empty text, and renderTags then adds nothing for that tag.
        if(TextUtils.isEmpty(text)){
            return null;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        int textColor;
        try{
            // A missing or malformed textColor falls back to red "#FF0000"; the catch handles both
            // failures.
            textColor = Color.parseColor(tagInfo.textColor);
        }catch(Exception e){
            textColor = Color.parseColor("#FF0000");
        }
        textView.setTextColor(textColor);
        // Text size 18, height 24 and horizontal padding 6 are scaled units from
        // BaseScreenCalculate, given to the TextView as pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseScreenCalculate.calculate(18));
        textView.setHeight(BaseScreenCalculate.calculate(24));
        textView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(context.getResources().getColor(android.R.color.transparent));
        int color;
        try{
            // The border uses borderColor, or the text color when borderColor is empty, or red
            // when the chosen string cannot be parsed.
            color = TextUtils.isEmpty(tagInfo.borderColor) ?
                    Color.parseColor(tagInfo.textColor) : Color.parseColor(tagInfo.borderColor);
        }catch(Exception e){
            color = Color.parseColor("#FF0000");
        }

        drawable.setCornerRadius(4.0F);
        drawable.setStroke(1, color);
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        // Without the font padding the text is centered within the fixed scaled height of 24.
        textView.setIncludeFontPadding(false);
        int padding6 = BaseScreenCalculate.calculate(6);
        textView.setPadding(padding6, 0, padding6, 0);
        return textView;
    }

    private static View createImageTag(Context context,Tag tagInfo){
        final ZenvelixImageView imageView = new ZenvelixImageView(context);
        // The placeholder shows until Phenix delivers the image.
        imageView.setAutoRelease(false);
        imageView.setErrorImageResId(R.drawable.ic_home_place_holder);
        imageView.setPlaceHoldImageResId(R.drawable.ic_home_place_holder);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Phenix.instance().load(tagInfo.imageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // Intermediate images are skipped, so the size is set only once, from the
                        // final image.
                        if(succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()){
                            //设置上图片
                            BitmapDrawable bitmapDrawble = succPhenixEvent.getDrawable();
                            imageView.setImageDrawable(bitmapDrawble);
                            int imageHeight = BaseScreenCalculate.calculate(24);
                            // The width keeps the image's aspect ratio at the scaled height. For
                            // example, a 60×20 image with height 24 gets width 60*24/20 = 72.
                            // Integer division rounds down.
                            int imageWidth = bitmapDrawble.getIntrinsicWidth() * imageHeight / bitmapDrawble.getIntrinsicHeight();
                            //设置图片的尺寸
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                            imageView.setLayoutParams(params);
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        // A failed load changes nothing here.
                        return true;
                    }
                })
                .fetch();

        // Returned before the image arrives, so it is added right away and resized in the success
        // callback.
        return imageView;
    }

    /**
     * 添加在父FrameLayout里面
     * @param context
     * @param tags
     * @param parentLayout
     */
    public static void renderTags(Context context,List<Tag> tags,FrameLayout parentLayout){
        // Earlier tags are cleared first, so calling this again replaces the tags instead of
        // adding to them.
        parentLayout.removeAllViews();
        for(int i=0;i<tags.size();i++){
            Tag tagInfo = tags.get(i);
            if(TextUtils.isEmpty(tagInfo.imageUrl)){
                //文字标签
                View view = createTextTag(context,tagInfo);
                if(view != null)
                    parentLayout.addView(view);
            }else{
                //图片标签
                View view = createImageTag(context, tagInfo);
                if(view != null)
                    parentLayout.addView(view);
            }
        }
    }
}
