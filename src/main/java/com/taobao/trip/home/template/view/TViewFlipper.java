/*
 * ViewFlipper whose attach and detach callbacks catch and silently drop any Throwable from the
 * superclass instead of letting it propagate.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

@Deprecated
public class TViewFlipper extends ViewFlipper {

	public TViewFlipper(Context context) {
		super(context);
	}

	public TViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		try{
			super.onAttachedToWindow();
		}catch(Throwable e){
			
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try{
			super.onDetachedFromWindow();
		}catch(Throwable e){
			
		}
	}
	
	

}
