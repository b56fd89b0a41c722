/*
 * Reads the first object of named arrays in a home-page config JSON and takes fields from it:
 * whether the guess-favor section goes at the bottom, and the search bar, voice search and
 * card-center sub-objects of the title bar entry. Every public method goes through getFirstItem,
 * so a null config, a missing key or an empty array gives false or null.
 */
package com.taobao.trip.home.omegahome.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 说明：首页最通用的数据工具类
 */
public class HomeCommonDataUtils {

    /*判断是否在底部插猜你喜欢*/
    public static boolean isGuessFavorBottom(JSONObject commonJson) {
        boolean willInsertGuessLike = false;
        JSONObject guessFavor = getFirstItem(commonJson, "trip_home_guess_favor_global");
        if (guessFavor != null) {
            // Only the exact string "1" makes this true; any other value, or no isBottom key,
            // leaves it false.
            willInsertGuessLike = "1".equals(guessFavor.getString("isBottom"));
        }
        return willInsertGuessLike;
    }

    /**
     * Reads only element 0 of the array and ignores any later entries.
     */
    private static JSONObject getFirstItem(JSONObject commonJson, String path) {
        JSONObject firstItem = null;
        if (commonJson != null) {
            JSONArray array = commonJson.getJSONArray(path);
            if (array != null && !array.isEmpty()) {
                firstItem = array.getJSONObject(0);
            }
        }
        return firstItem;
    }

    /*搜索条数据*/
    public static JSONObject getSearchBar(JSONObject config) {
        // The title bar entry is looked up again on each call, so the three getters below stay
        // independent and each can return null on its own.
        JSONObject titlebar = getFirstItem(config, "trip_home_titlebar");
        if (titlebar != null) {
            return titlebar.getJSONObject("searchBar");
        }
        return null;
    }

    /*语音搜索*/
    public static JSONObject getVoiceSearch(JSONObject config) {
        JSONObject titlebar = getFirstItem(config, "trip_home_titlebar");
        if (titlebar != null) {
            return titlebar.getJSONObject("voiceSearch");
        }
        return null;
    }

    /*标题栏cardCenter入口配置*/
    public static JSONObject getCardCenter(JSONObject config) {
        JSONObject titlebar = getFirstItem(config, "trip_home_titlebar");
        if (titlebar != null) {
            return titlebar.getJSONObject("cardCenter");
        }
        return null;
    }
}
