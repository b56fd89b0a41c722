/*
 * ViewPager with timed auto paging, a scalable scroll duration and an option to claim drags from
 * its parent. init uses reflection to swap the pager's private mScroller for a SmoothScroller.
 * startAutoScroll posts message 1 to ScrollHandler, which calls scrollOnece. scrollOnece moves one
 * page and posts the next message, so the loop runs until stopAutoScroll removes the pending
 * message. status records the last start or stop.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import com.taobao.trip.common.util.TLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

/**
 * 扩展viewpager，使之支持，自动滚动。
 */
public class SmoothViewPager extends ViewPager {

	public static final int STATUS_INIT=1;
	
	public static final int STATUS_SCROOLING=2;
	
	public static final int STATUS_STOP=3;
	
	
	/**
	 * Stays STATUS_INIT until startAutoScroll(long) or stopAutoScroll runs; the no-argument
	 * startAutoScroll leaves it unchanged.
	 */
	private int status=STATUS_INIT;
	
	public int getStatus(){
		return status;
	}
	
	/**
	 * Position of the last ACTION_DOWN, the base for move offsets.
	 */
	private float downX;
	private float downY;
	
	private static class ScrollHandler extends Handler{
		
		/**
		 * A SoftReference, so queued messages do not hold the pager strongly; once it is
		 * collected, ticks do nothing and the loop ends.
		 */
		private SoftReference<SmoothViewPager> pagerRef;
		
		
		private ScrollHandler(SmoothViewPager aPager){
			this.pagerRef=new SoftReference<SmoothViewPager>(aPager);
		}
		
		 @Override
		 public void handleMessage(Message msg) {
			SmoothViewPager aPager = pagerRef.get();
			if(aPager!=null){
				  switch(msg.what){
					  case 1:
						  // Drops other queued ticks, so repeated start calls collapse into one
						  // chain; scrollOnece posts the next tick.
						  removeMessages(1);
						  aPager.scrollOnece();
						  break;
					  default:
						  break;
				  }
			}
		 };
	 };
	 
	private SmoothScroller scroller=null;
	private ScrollHandler handler;
	public SmoothViewPager(Context context) {
		super(context);
		init();
	}

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private boolean interceptTouch=false;
	
	public void setInterceptTouch(boolean interceptTouch){
		this.interceptTouch=interceptTouch;
	}
	
	private long interval=2000;
	
	public void setInterval(long holderTime){
		interval=holderTime;
	}
	
	public long getInterval(){
		return this.interval;
	}
	
	public void startAutoScroll(){
		// Waits interval plus the scroller's last scroll duration, so each page rests for about
		// interval after its animation.
		handler.sendEmptyMessageDelayed(1, interval+scroller.getDuration());
	}
	
	@Override
	public void scrollTo(int x,int y){
		try{
			super.scrollTo(x, y);
		}catch(Throwable e){
			// Exceptions from the superclass are logged and swallowed.
			TLog.w("SmoothViewPager", "SmoothViewPager scrollTo() method not find ！");
		}
	}
	
	public void startAutoScroll(long delay){
		status=STATUS_SCROOLING;
		PagerAdapter adapter=getAdapter();
		if(adapter!=null&&adapter.getCount()!=0){
			int currentItem=getCurrentItem();
			// Status becomes scrolling even with no pages, but the first tick is posted only when
			// the adapter has items.
			setCurrentItem(currentItem,false);
			handler.sendEmptyMessageDelayed(1, delay);
		}
	}
	
	public void stopAutoScroll(){
		status=STATUS_STOP;
		handler.removeMessages(1);
	}
	public void scrollOnece(){
		PagerAdapter adapter=getAdapter();
		int currentIndex=getCurrentItem();
		
		if(adapter!=null){
			int totalCount=adapter.getCount();
			
			// With zero pages, no next tick is posted, so the loop stops.
			if(totalCount<1){
				return;
			}
			int targetIndex=currentIndex+1;
			// With 5 pages, index 4 jumps to 0 without animation, while index 2 animates to 3.
			if(totalCount-1==currentIndex){
				setCurrentItem(0,false);
			}else{
				setCurrentItem(targetIndex,true);
			}
			
			handler.sendEmptyMessageDelayed(1, interval+scroller.getDuration());
		}
	}
	
	
	private void init(){
		handler=new ScrollHandler(this);
		
		// In edit mode the reflection is skipped, scroller stays null and setScrollDurationFactor
		// does nothing.
		if(isInEditMode()) return ;
		
		// replace ViewPager's internal scroller so the scroll duration can be scaled
		try {
		    Field mScroller;   
		    mScroller = ViewPager.class.getDeclaredField("mScroller");   
		    mScroller.setAccessible(true);  
		    Field sInterpolator=ViewPager.class.getDeclaredField("sInterpolator");
		    sInterpolator.setAccessible(true);
		    
		    
		    // sInterpolator is static, hence get(null); reusing it keeps the pager's own easing.
		    scroller = new SmoothScroller(getContext(),(Interpolator)sInterpolator.get(null));   
		    
		    mScroller.set(this, scroller);  
		}catch(Exception e){
			// Any reflection failure is logged and the pager keeps its default scroller.
			TLog.d(SmoothViewPager.class.getSimpleName(), ""+e.getMessage());
		}
		
	}
	
	public void setScrollDurationFactor(double factor){
		if(scroller!=null){
			scroller.setScrollFactor(factor);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result= super.onInterceptTouchEvent(ev);
		// The superclass result is returned unchanged; the check runs only for its side effect.
		checkDisallowInterceptTouchEventOrNot(result, ev);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result= super.onTouchEvent(ev);
		checkDisallowInterceptTouchEventOrNot(result, ev);
		return result;
	}
	
	public void checkDisallowInterceptTouchEventOrNot(boolean result,MotionEvent ev){
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX=ev.getX();
			downY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetY=ev.getY()-downY;
			float offsetX=ev.getX()-downX;
			
			// The ratio |dy/dx| is compared with PI/3, about 1.047. A move of dx 100, dy 50 gives
			// 0.5 and qualifies. With offsetX 0 the ratio is Infinity or NaN, which never
			// qualifies.
			double angle=Math.abs(offsetY/offsetX);
			if(angle<Math.PI/3&&interceptTouch){
				// Asks the parent not to intercept the rest of this gesture.
				disallowInterceptTouchEvent(getParent());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			
		}
	}
	
	
	public void disallowInterceptTouchEvent(ViewParent parent){
		if(parent!=null){
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
}
