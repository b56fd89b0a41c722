/*
 * Scroller that scales each requested scroll duration by scrollFactor (default 1), letting a pager
 * slow or speed its page animation.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SmoothScroller extends Scroller{

	private double scrollFactor =1;
	public SmoothScroller(Context context, Interpolator interpolator) {
	    	super(context, interpolator);
	}
	
	public void setScrollFactor(double scrollFactor){
		this.scrollFactor=scrollFactor;
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The cast truncates: 250 ms with factor 2.5 becomes 625 ms.
		super.startScroll(startX, startY, dx, dy, (int)(duration*scrollFactor));
	}

}
