/*
 * Sends user-tracking events for the home screen's bottom tabs, launch timing and
 * push-notification state. The object keeps two pieces of state between calls: the tab the user
 * was last on, which builds the next tab-click code, and the nanoTime mark made when the fragment
 * was created. markCreateTime must run before reportLaunchPerformance, because the launch report
 * first measures create-to-resume time against that mark. Tab clicks, tab exposure and push state
 * are reported through TripUserTrack, UTUtils and SystemsSettingUtils, and the advertisement time
 * goes to FliggyOnlineMonitor.
 */
package com.taobao.trip.home.ut;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonui.tabhost.LazyFragmentTabHost;
import com.taobao.trip.home.tab.HomeTab;
import com.taobao.trip.home.utils.CommonUtils;
import com.taobao.trip.home.utils.SystemsSettingUtils;
import com.taobao.trip.home.utils.UTUtils;
import com.taobao.trip.monitor.FliggyOnlineMonitor;

import java.util.List;
import java.util.Map;

public class MainFragmentUt {

    /**
     * A System.nanoTime() value. It stays 0 until markCreateTime is called, and the elapsed time
     * is then counted from the nanoTime origin, which carries no meaning.
     */
    private long createTime;// create Fragment time
    /**
     * The tab the user was last on. It is the source half of the next click's spm code and is
     * empty until the first trackTabClick call.
     */
    private String currentTabName;

    /**
     * Call this when the fragment is created; reportLaunchPerformance compares against this mark
     * to get the create-to-resume time in milliseconds.
     */
    public void markCreateTime(){
        createTime = System.nanoTime();
    }

    /**
     * 底Tab点击上报
     * @param currentTabName
     * @param v
     * @param isNewDestination
     * @param params
     */
    public  void trackTabClick(String currentTabName,View v,boolean isNewDestination,Map<String,Map> params) {
        if (TextUtils.isEmpty(currentTabName)) {
            return;
        }
        Map arg=null;
        String pageName = null;
        String spmC = null;
        String spmA = "181";
        // The first call only records the starting tab and reports nothing, because a click needs
        // both a previous tab and a new tab.
        if(TextUtils.isEmpty(this.currentTabName)){
            this.currentTabName = currentTabName;
            return;
        }
        // The prefix of the spm code is chosen by the tab being left. For example, leaving Home
        // gives "181.9476855.8228663.".
        if (TextUtils.equals(this.currentTabName, "Home")) {
            spmC = spmA+".9476855.8228663.";
        } else if (TextUtils.equals(this.currentTabName, "Discovery")) {
            spmC = spmA+".7992089.8246778.";
        } else if (TextUtils.equals(this.currentTabName, "Destination")) {
            spmC = spmA+".9406239.8247257.";
        } else if (TextUtils.equals(this.currentTabName, "Journey")) {
            spmC = spmA+".8127507.8247082.";
        } else if (TextUtils.equals(this.currentTabName, "Mine")) {
            spmC = spmA+".8844147.8245715.";
        }

        // The new tab is stored before the checks below, so a click from an unknown tab is not
        // reported but still becomes the source for the next click.
        this.currentTabName = currentTabName;
        if(TextUtils.isEmpty(spmC)){
            return;
        }
        // A suffix for the tab being entered is appended. For example, going from Home to
        // Discovery gives "181.9476855.8228663.2". The Mine tab is reported under the page name
        // "MyTrip".
        if (TextUtils.equals(currentTabName, "Home")) {
            pageName = "Home";
            spmC +="1";
        } else if (TextUtils.equals(currentTabName, "Discovery")) {
            pageName = "Discovery";
            spmC +="2";
        } else if (TextUtils.equals(currentTabName, "Destination")) {
            pageName = "Destination";
            // Only the new Destination tab gets the suffix "3x" and extra properties, looked up in
            // params by the tab name.
            if(isNewDestination) {
                spmC +="3x";
                arg=params.get(currentTabName);
            }else {
                spmC +="3";
            }
        } else if (TextUtils.equals(currentTabName, "Journey")) {
            pageName = "Journey";
            spmC +="4";
        } else if (TextUtils.equals(currentTabName, "Mine")) {
            pageName = "MyTrip";
            spmC +="5";
        }

        if(TextUtils.isEmpty(pageName)){
            return;
        }
        // Errors from the tracking client are only logged, so a tracking failure never breaks the
        // tab switch.
        try{
            TripUserTrack.getInstance().uploadClickProps(v, pageName, arg, spmC);
            TripUserTrack.getInstance().setTriggerName(pageName);
        }catch(Exception e){
            TLog.i("MainFragment", ""+e.getMessage());
        }
    }


    /**
     * 底Tab曝光上报
     * @param tabHost
     * @param lstTabContent
     */
    public void trackTabIndicators(LazyFragmentTabHost tabHost,List<HomeTab> lstTabContent){
        // Each tab's indicator view gets an exposure track name chosen by its tag. An unknown tag
        // gets an empty name.
        for(int i = 0; i< lstTabContent.size(); i++){
            String tabTag = lstTabContent.get(i).tag;
            View indicator = tabHost.getIndicatorViewByTag(tabTag);
            String utParam="";
            if (TextUtils.equals(tabTag, "Home")) {
                utParam = "Page_Home_Index_Button-Home";
            } else if (TextUtils.equals(tabTag, "Discovery")) {
                utParam = "Page_Discovery_Index_Button-Discovery";
            } else if (TextUtils.equals(tabTag, "Destination")) {
                utParam = "Page_Destination_Index_Button-Destination";
            } else if (TextUtils.equals(tabTag, "Journey")) {
                utParam = "Page_Journey_Index_Button-Journey";
            } else if (TextUtils.equals(tabTag, "Mine")) {
                utParam = "Page_MyTrip_Index_Button-MyTrip";
            }
            UTUtils.setTrackName(indicator,utParam);
        }
    }

    /**
     * 开屏耗时上报
     */
    private void reportAdvertisementTime(Bundle bundle) {
        // Stays 0 when there is no bundle, so the monitor still gets a value, zero, on launches
        // without launch extras.
        long realWelcomeTime = 0;
        StaticContext.context();
        try {
            if (bundle != null) {
                realWelcomeTime = bundle.getLong("realWelcomeTime", 0);
            }
            FliggyOnlineMonitor.setAdCostTime(realWelcomeTime);
            TLog.d("OnlineMonitor", "setAdvertisementTime=" + realWelcomeTime);
        } catch (Throwable t) {
            TLog.e("OnlineMonitor", "setAdvertisementTime ERROR", t);
        }
    }

    public void reportLaunchPerformance(Bundle b) {
        try {
            reportAdvertisementTime(b);
        } catch (Throwable e) {
            TLog.w("initOnlineMonitor", e);
        }

        // The launch timing report below needs the launch extras, so a null bundle stops after the
        // advertisement time.
        if (b == null){
            return;
        }

        // Milliseconds from markCreateTime to now, found with CommonUtils (nanoTime difference
        // divided by 1,000,000).
        long costTime = CommonUtils.elapsedMillisSince(createTime);
        TLog.d("MainFragmentUt", "MainFragment from create to resume used time:" + costTime+"\n");

        // Without the launch start mark "preNanoTime" the total launch time cannot be computed, so
        // nothing more is reported.
        if(!b.containsKey("preNanoTime")){
            return;
        }
        // A create-to-resume time over 3000 ms ends the report here, so neither launch event is
        // sent for that launch.
        if (costTime > 3000) {
            return;
        }
        boolean newVersion = b.getBoolean("newVersion", true);
        if (newVersion) {
            long guideclick = b.getLong("guide_button_click_time");
            // A missing "guide_button_click_time" reads as 0 and fails this check. Otherwise the
            // time since that click, in milliseconds, is sent as the Home_First_Render cost.
            if (guideclick > 10000) {
                long guideuse = CommonUtils.elapsedMillisSince(guideclick);
                TripUserTrack.getInstance().trackCommitEvent("launch_performance", new String[]{"page=Home_First_Render", "cost=" + guideuse});
            }
        }

        // The Home_Index event is sent only when "normalStartApp" is true; a missing key reads as
        // false.
        if (!b.getBoolean("normalStartApp")) {
            return;
        }

        long costAll = CommonUtils.elapsedMillisSince(b.getLong("preNanoTime"));
        long beforeWelcomTime = b.getLong("beforeWelcomeTime", -1);
        long realWelcomeTime = b.getLong("realWelcomeTime", -1);
        long settingWelcomeTime = b.getLong("settingWelcomeTime", -1);
        long cost = costAll;
        // The splash-ad time is taken out of the total when it is positive. For example, costAll
        // 2500 and realWelcomeTime 800 give cost 1700. Missing welcome values are reported as -1.
        if (realWelcomeTime > 0) {
            cost = costAll - realWelcomeTime;
        }
        TLog.d("MainFragmentUt", "costTime " + costAll + " cost " + cost + " beforeWelcomTime " + beforeWelcomTime + " realWelcomeTime " + realWelcomeTime + " settingWelcomeTime " + settingWelcomeTime + " newVersion " + newVersion);
        TripUserTrack.getInstance().trackCommitEvent("launch_performance",
                new String[]{"page=Home_Index",
                        "cost=" + cost,
                        "costAll=" + costAll,
                        "newVersion=" + (newVersion ? "1" : "0"),
                        "beforeWelcomeTime=" + beforeWelcomTime,
                        "realWelcomeTime=" + realWelcomeTime,
                        "settingWelcomeTime=" + settingWelcomeTime});
        // The three welcome keys are removed after sending. If the same bundle is reported again,
        // these fields come out as -1 and the advertisement time as 0, while "preNanoTime" and
        // "normalStartApp" are kept.
        b.remove("beforeWelcomeTime");
        b.remove("realWelcomeTime");
        b.remove("settingWelcomeTime");
    }

    /**
     * 上报推送通道状态 trip_is_accept_push 为 "0" 或 "1"
     * */
    public void trackPushAcceptState() {
        // Push state is sent only when the system supports the notification check and an app
        // context exists, as "1" when notifications are enabled and "0" otherwise.
        if(SystemsSettingUtils.isNotificationCheckSupported()) {
            Context context = StaticContext.context();
            if(context != null) {
                boolean isOpen = SystemsSettingUtils.isNotificationEnabled(context);
                TripUserTrack.getInstance().trackCommitEvent("trip_is_accept_push", new String[]{"trip_is_accept_push=" + (isOpen ? "1" : "0")});
            }
        }
    }

}
