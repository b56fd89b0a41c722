package com.taobao.trip.home.ut;

import android.view.View;

import com.taobao.trip.common.api.TripUserTrack;

import java.util.HashMap;
import java.util.Map;

public class UTUtil {

	    /**
	     * 点击
	     * @param v
	     * @param trackName
	     * @param spm
	     */
	    public static void uploadClickTrack(View v, String trackName, String spm,Map<String,String> param){
	    	// A non-null spm with no params gets an empty map; with a null spm the params stay as
	    	// passed.
	    	if(spm!=null&&param==null){
	    		param=new HashMap<String,String>();
	    	}
	        TripUserTrack.getInstance().uploadClickProps(v, trackName, param, spm);
	        // The trigger name is always the home page name, whatever trackName was passed.
	        TripUserTrack.getInstance().setTriggerName(PageNameGeter.getPageName());
	    }
	
}
