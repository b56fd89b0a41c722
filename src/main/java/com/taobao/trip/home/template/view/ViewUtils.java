/*
 * Depth-first, pre-order search for the first view whose CharSequence tag contains aTag; the root
 * is checked before its children, in index order.
 */
package com.taobao.trip.home.template.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	public static View findViewByTag(View aRootView,String aTag){
	Object tagObject=aRootView.getTag();
	if(tagObject!=null&&(tagObject instanceof CharSequence)){
		// Substring match: "ab" finds a view tagged "cab". Tags that are not CharSequence are
		// skipped.
		if(tagObject.toString().contains(aTag)){
			return aRootView;
		}
	}
	if(aRootView instanceof ViewGroup){
		ViewGroup viewGroup=(ViewGroup)aRootView;
		for(int i=0;i<viewGroup.getChildCount();i++){
				View view=viewGroup.getChildAt(i);
			
				view=findViewByTag(view,aTag);
				if(view!=null){
					return view;
				}
			}
		}
		
	return null;
	}
}
