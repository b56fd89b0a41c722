/*
 * Hosts a pop layer inside an inflated container. The pop is driven by the first JSON object of
 * bound list data and by lifecycle calls from the host. bindData hands that object to setPopData,
 * which stores it and then either clears the container (when "nativeHandler" is "1") or calls
 * showPop. showPop parses the "config" string and passes its "topPage" and the whole config to
 * PoplayerUtils.showPoplayerInView. onPause empties the container and onResume rebuilds it. A
 * detach sets pendingRecheck, so the next attach re-shows the pop if its content has gone.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.golayout.widget.FrameLayout;
import com.taobao.puti.Actor;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.template.BindListDataView;
import com.taobao.trip.home.template.LifeCycleStatu;
import com.taobao.trip.home.utils.PoplayerUtils;

import java.util.List;

public class PopViewFrame extends FrameLayout implements BindListDataView,LifeCycleStatu {


	/**
	 * Last bound item, compared by reference: rebinding the same object does nothing, while an
	 * equal but new object renders again.
	 */
	private JSONObject pageData;

	private FrameLayout container;
	
	private ImageView placeholder;
	
	/**
	 * True when "nativeHandler" equals "1"; showPop then only clears the container.
	 */
	private boolean nativeHandled;
	
	
	
	public PopViewFrame(Context context) {
		super(context);
		
	}
	
	public PopViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PopViewFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both ids must exist in the inflated layout. bringToFront moves the container to the end
		// of its parent's children, so it draws above the placeholder.
		container=(FrameLayout)findViewById(R.id.viewgroup_00);
		container.bringToFront();
		placeholder=(ImageView)findViewById(R.id.imageview_00);
		
	}




	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// re-show the pop if its content was lost while detached
		if(pendingRecheck&&pageData!=null&&container!=null){
			// Content counts as lost when there is no first child, or when that child is a
			// ViewGroup with zero children; a first child that is not a group counts as present.
			boolean contentLost=container.getChildAt(0)==null?true: container.getChildAt(0) instanceof ViewGroup?((ViewGroup)container.getChildAt(0)).getChildCount()==0:false;
			if(contentLost){
				showPop();
			}
			
		}
		// Cleared on every attach, so only an attach that follows a detach runs the check.
		pendingRecheck=false;
		
	}




	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pendingRecheck=true;
	}




	private boolean pendingRecheck=false;
	
	private void setPopData(JSONObject popData,Actor actor){
		if(popData==null){
		
			
			// Only the reference is dropped; the container's content and nativeHandled keep their
			// last values.
			this.pageData=null;
			
		}else{
			if(actor!=null){
				TLog.d("Log", ""+actor);
			}
			
			
			
			
			if(this.pageData!=popData){
				this.pageData=popData;
				// TextUtils.equals accepts null, so a missing key gives false and the pop is
				// shown.
				nativeHandled=TextUtils.equals("1", pageData.getString("nativeHandler"));
				if(nativeHandled){
					if(container!=null){
						container.removeAllViews();
					}
					if(placeholder!=null){
						placeholder.setVisibility(View.VISIBLE);
					}
				}
				else{
					showPop();
				}
			}
		}
	}
	
	
	private void showPop(){
		if(placeholder!=null){
			placeholder.setVisibility(View.VISIBLE);
		}
		if(nativeHandled){
			
			if(container!=null){
				container.removeAllViews();
			}
			
		}else{
			if(pageData!=null){
				try{
					if(container!=null){
						// Old content is removed before parsing, so a missing, empty or
						// "topPage"-less config leaves an empty container with the placeholder
						// showing.
						container.removeAllViews();
						String popConfig=pageData.getString("config");
						if(!TextUtils.isEmpty(popConfig)){
							JSONObject popJson=JSON.parseObject(popConfig);
							if(popJson!=null){
								String targetPop=popJson.getString("topPage");
								if(!TextUtils.isEmpty(targetPop)){
									PoplayerUtils.showPoplayerInView(targetPop, container, getContext(), popJson.toJSONString());
								}
							}
						}
					}
				}catch(Exception ex){
					// JSON parse errors and exceptions thrown while showing land here: the
					// container is emptied, the placeholder shown and the failure logged.
					container.removeAllViews();
					placeholder.setVisibility(View.VISIBLE);
					TLog.d("PopViewFrame", "Poplayer excute show method encount an error!");
				}
				
			}
		}
	}
	
	private void clearContainer(){
		if(container!=null){
			container.removeAllViews();
		}
	}
	

	@Override
	public void bindData(List<JSONObject> dataList, Actor actor) {
		// Only the first element is used; a null or empty list binds null.
		JSONObject popData=null;
		if(dataList!=null&&dataList.size()>0){
			popData=dataList.get(0);
			setPopData(popData, actor);
		}else{
			setPopData(popData, actor);
		}
	}


	public void onStart() {
		
	}
	@Override
	public void onResume() {
		// Rebuilds from the stored pageData the content that onPause removed.
		showPop();
	}
	@Override
	public void onPause() {
		clearContainer();
	}
	@Override
	public void onStop() {
		
	}
	@Override
	public void onDestroy() {
	}
	
}
