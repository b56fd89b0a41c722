package com.taobao.trip.home.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;

public class DoubuleElevenTagUtils {
    /**
     * Priority is the image tag, then the text tag with a bordered background, then the plain
     * title; a null textView does nothing.
     */
    public static void bindTagView(TextView textView,DoubleElevenTagInfo tagInfo,String originalTitle,Context context){
        if(textView != null){
            if(tagInfo != null){
                if(!TextUtils.isEmpty(tagInfo.imageUrl)){
                    // The size is scaled by BaseScreenCalculate before use.
                    TextViewHeadUtil.setHeadImageText(tagInfo.imageUrl, BaseScreenCalculate.calculate(tagInfo.size), originalTitle, textView, context);
                }else if(!TextUtils.isEmpty(tagInfo.text)){
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setColor(Color.TRANSPARENT);
                    // Default border colour, kept when borderColor is empty or cannot be parsed.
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

                    // textColor is passed on as a string; an empty value falls back to the same
                    // colour as the default border.
                    String textColor = !TextUtils.isEmpty(tagInfo.textColor) ? tagInfo.textColor : "#FF5000";
                    TextViewHeadUtil.setTextWithHeadImage(drawable, tagInfo.text, textColor, originalTitle, textView, context);
                }else{
                    textView.setText(originalTitle);
                }
            }else{
                textView.setText(originalTitle);
            }
        }

    }

    /**
     * imageUrl is checked first (with size), so the colour and text fields only apply without it.
     */
    public static class DoubleElevenTagInfo{
        public String text;
        // The head image's size, used with imageUrl.
        public int size;

        // The bordered text tag's colours, used with text when imageUrl is empty.
        public String borderColor;
        public String textColor;
        public String imageUrl;
    }
}
