/*
 * Gives the fixed page name "Home_Index", used by UTUtil as the click trigger name.
 */
package com.taobao.trip.home.ut;

public class PageNameGeter {

	    public static String getPageName(){
	        return "Home_Index";
	    }
	
}
