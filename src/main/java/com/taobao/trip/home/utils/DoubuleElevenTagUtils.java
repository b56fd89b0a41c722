/*
 * Shows a title in a TextView with an optional tag in front of it. A text tag takes priority over
 * an image tag, and with neither, or with no tag info at all, only the plain title is set. A null
 * TextView is ignored.
 */
package com.taobao.trip.home.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;

public class DoubuleElevenTagUtils {
    public static void bindTagView(TextView textView,DoubleElevenTagInfo tagInfo,String originalTitle,Context context){
        if(textView != null){
            if(tagInfo != null){
                if(!TextUtils.isEmpty(tagInfo.text)){
                    // The text tag's size value is scaled to the screen by BaseScreenCalculate
                    // before TextViewHeadUtil draws it.
                    TextViewHeadUtil.setHeadImageText(tagInfo.text, BaseScreenCalculate.calculate(tagInfo.size), originalTitle, textView, context);
                }else if(!TextUtils.isEmpty(tagInfo.imageUrl)){
                    // The image tag gets a transparent rectangle with 4-pixel rounded corners and
                    // a 1-pixel border as its frame.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setColor(Color.TRANSPARENT);
                    // Orange 0xFFFF5000 is the border color when borderColor is empty or cannot be
                    // parsed.
                    int color = 0xFFFF5000;
                    try{
                        if(!TextUtils.isEmpty(tagInfo.borderColor)){
                            color = Color.parseColor(tagInfo.borderColor);
                        }
                    }catch(Exception e){
                        // 解析失败时保留默认颜色
                    }

                    drawable.setCornerRadius(4.0F);
                    drawable.setStroke(1, color);

                    // The text color is passed on as a string and defaults to "#FF5000" when it is
                    // empty.
                    String textColor = !TextUtils.isEmpty(tagInfo.textColor) ? tagInfo.textColor : "#FF5000";
                    TextViewHeadUtil.setTextWithHeadImage(drawable, tagInfo.imageUrl, textColor, originalTitle, textView, context);
                }else{
                    textView.setText(originalTitle);
                }
            }else{
                textView.setText(originalTitle);
            }
        }

    }

    public static class DoubleElevenTagInfo{
        public String text;
        //如果text非空的话就用这个参数
        public int size;

        //如果text为空,就用下面的参数
        public String borderColor;
        public String textColor;
        public String imageUrl;
    }
}
