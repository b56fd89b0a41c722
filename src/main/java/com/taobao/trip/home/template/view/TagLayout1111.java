/*
 * Builds at most one tag from a JSONObject model and renders the list with TagUtils.renderTags
 * into this frame. An image from "activityTag" takes precedence over text from "activityTagText".
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.golayout.widget.FrameLayout;
import com.taobao.puti.Actor;
import com.taobao.trip.home.template.BindDataView;
import com.taobao.trip.home.utils.TagUtils;

import java.util.ArrayList;
import java.util.List;

public class TagLayout1111 extends FrameLayout implements BindDataView{

	public TagLayout1111(Context context) {
		this(context, null);
	}
	
	public TagLayout1111(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TagLayout1111(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void bindData(Object model, Actor actor) {
		// If the model is not a JSONObject, or both fields are empty, an empty list is still
		// passed to renderTags.
		List<TagUtils.Tag> targetList=new ArrayList<TagUtils.Tag>();
		if(model != null && model instanceof JSONObject) {
			JSONObject object=(JSONObject)model;
			TagUtils.Tag downTag = new TagUtils.Tag();
			String activityTagText = object.getString("activityTagText");
			String activityTag = object.getString("activityTag");
			// For {"activityTag":"u","activityTagText":"t"}, one tag is built with imageUrl "u"
			// and no text.
			if(!TextUtils.isEmpty(activityTag)) {
				downTag.imageUrl = activityTag;
				targetList.add(downTag);
			} else if(!TextUtils.isEmpty(activityTagText)) {
				downTag.text = activityTagText;
				targetList.add(downTag);
			}
		}
		TagUtils.renderTags(getContext(), targetList, this);
	}

}
