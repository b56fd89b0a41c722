/*
 * Paints a rounded background from a drawable resource and recolors it from a bound color string.
 * bindData accepts null or a String and ignores any other type. Strings starting with "#" are
 * parsed and applied to the GradientDrawable. Null, empty or other strings make the background
 * transparent through resetBackground. currentColor skips a rebind of the same string.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvelix.android.golayout.widget.FrameLayout;
import com.taobao.puti.Actor;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.R;
import com.taobao.trip.home.template.BindDataView;

@Deprecated
public class RoundCornerBgView extends FrameLayout   implements BindDataView {


	public RoundCornerBgView(Context context) {
		this(context,null);
		
	}
	
	public RoundCornerBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The GradientDrawable cast in bindData relies on this resource being a shape. If it is
		// not, the ClassCastException is caught and logged.
		setBackgroundResource(R.drawable.bg_home_round_corner);
		// Each view gets its own shape state, so one view's color does not repaint the others.
		getBackground().mutate();
	}
	
	
	/**
	 * Last bound string, or null after a null bind.
	 */
	private String currentColor;


	@Override
	public void bindData(Object data, Actor actor) {
		if(data==null){
			currentColor=null;
			resetBackground();
		}else if(data instanceof String){
			String color=(String)data;
			// Binding "#FF0000" twice returns early on the second call.
			if(!TextUtils.equals(color, currentColor)){
				currentColor=color;
				if(TextUtils.isEmpty(currentColor)){
					resetBackground();
				}else if(currentColor.startsWith("#")){
					// currentColor is updated before parsing. An unparsable value such as "#GG" is
					// caught and logged, and binding it again is skipped.
					try{
						GradientDrawable background=(GradientDrawable)this.getBackground();
						background.setColor(Color.parseColor(currentColor));
					}catch(Throwable e){
						TLog.d("RoundCornerBgView", ""+e.getMessage());
					}
				}else{
					resetBackground();
				}
			}
			
		}
	}

	
	private void resetBackground(){
		try{
			// Color 0 is fully transparent. The shape stays, so a later color can still be set.
			if(getBackground() instanceof GradientDrawable){
				((GradientDrawable)getBackground()).setColor(Color.TRANSPARENT);
			}else{
				setBackgroundColor(Color.TRANSPARENT);
			}
		}catch(Throwable e){
			TLog.d("RoundCornerBgView", ""+e.getMessage());
		}
	}


	

}
