/*
 * Wraps one template view as the frame's only child and forwards lifecycle calls to it when it
 * implements LifeCycleStatu. setItemView replaces the child and recomputes itemLifeCycle. The
 * final methods resume, pause, stop and destory call overridable hooks, which by default forward
 * to itemLifeCycle.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.trip.home.template.LifeCycleStatu;

public class RecyclerItemView extends FrameLayout{
	
	/**
	 * Only stored and returned here; the one-argument setItemView always sets it to true.
	 */
	private boolean rightTemplate=false;
	
	public View mItemView;
	
	/**
	 * Non-null only while the current child implements LifeCycleStatu. It is reset on every
	 * setItemView, so a replaced child gets no further calls.
	 */
	private LifeCycleStatu itemLifeCycle;
	
	public RecyclerItemView(Context context) {
		super(context);
	}
	
	public RecyclerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setItemView(View view){
		rightTemplate=true;
		this.mItemView=view;
		// Clearing first keeps at most one child; a null view leaves the frame empty.
		removeAllViews();
		if(this.mItemView!=null){		
			addView(this.mItemView);
			if(this.mItemView instanceof LifeCycleStatu){
				itemLifeCycle=(LifeCycleStatu)this.mItemView;
			}else{
				itemLifeCycle=null;
			}
		}else{
			itemLifeCycle=null;
		}
	}
	
	public void setItemView(View view,boolean rightTemplate){
		this.rightTemplate=rightTemplate;
		this.mItemView=view;
		removeAllViews();
		if(this.mItemView!=null){		
			addView(this.mItemView);
			if(this.mItemView instanceof LifeCycleStatu){
				itemLifeCycle=(LifeCycleStatu)this.mItemView;
			}else{
				itemLifeCycle=null;
			}
		}else{
			itemLifeCycle=null;
		}
	}
	
	
	
	public boolean isRightTemplate() {
		return rightTemplate;
	}

	public void setRightTemplate(boolean rightTemplate) {
		this.rightTemplate = rightTemplate;
	}

	public View getItemView() {
		return mItemView;
	}
	
	
	public boolean hasItemView(){
		return this.mItemView!=null;
	}
	
	
	
	/**
	 * Final entry point; subclasses change behaviour by overriding onResume.
	 */
	public final void resume(){
		onResume();
	}
	
	public void onResume(){
		if(itemLifeCycle!=null){
			itemLifeCycle.onResume();
		}
	}
	
	public final void pause(){
		onPause();
	}
	
	public void onPause(){
		if(itemLifeCycle!=null){
			itemLifeCycle.onPause();
		}
	}
	
	
	public final void stop(){
		onStop();
	}
	
	public void onStop(){
		if(itemLifeCycle!=null){
			itemLifeCycle.onStop();
		}
	}
	
	public final void destory(){
		onDestroy();
	}
	
	public void onDestroy(){
		if(itemLifeCycle!=null){
			itemLifeCycle.onDestroy();
		}
	}
	
	
	
	
}
