/*
 * Stores the home page data as one JSON string in the home shared preferences and reads it back,
 * using bundled default data when nothing usable is stored. loadCachedData first drops the stored
 * string whenever the app version differs from the one saved with it. saveCachedData writes a
 * filtered copy. It keeps only components that have a named template with a positive version, a
 * section and the offline flag, and tags their items as cache data. The copy is written only when
 * the page holds enough main content.
 */
package com.taobao.trip.home.omegahome.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.model.OmegaSectionComponent;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.common.HomeContext;
import com.taobao.trip.home.omegahome.model.NewPageData;
import com.taobao.trip.home.utils.HomeSharedPreferences;

import java.util.Iterator;

public class NewHomeDataCache {

    private static final String logTag = NewHomeDataCache.class.getSimpleName();
    public NewPageData loadCachedData() {
        NewPageData newPageData = null;
        long startTime = System.nanoTime();
        // A differing version, including an empty stored default, empties the cached template, so
        // data saved under another app version is not parsed.
        String version = HomeContext.getInstance().getConfiguration().getAppVersion();
        String oldVersion = HomeSharedPreferences.getString("home_cache_version", "");
        if (!TextUtils.equals(version, oldVersion)) {
            HomeSharedPreferences.putString("home_cache_version", version);
            HomeSharedPreferences.putString("home_cache_template", "");
        }

        String data = HomeSharedPreferences.getString("home_cache_template", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                // A parse failure is logged and handled the same as an empty cache.
                newPageData = JSON.parseObject(data, NewPageData.class);
            } catch (Exception e) {
                TLog.d(logTag, "get cache:" + e.getMessage());
                newPageData = null;
            }
        }

        if (newPageData == null) {
            // 获取本地缓存失败.加载默认缓存数据
            newPageData = NewHomeDataDefaultCache.loadDefaultData();
            // Elapsed time in milliseconds; it is logged only when the default data was used.
            long cost = (System.nanoTime() - startTime) / 1000000;
            TLog.d(logTag, "load cache cost time: " + cost);
        }

        return newPageData;
    }

    /**
     * Round-trips newPageData through JSON so the removals and edits below act on a separate copy
     * and leave the caller's object unchanged.
     */
    public void saveCachedData(NewPageData newPageData) {
        //用 newPageData 创建一个新的 newPageData
        NewPageData newCachedPageData = JSON.parseObject(JSON.toJSONString(newPageData), NewPageData.class);
        // 清空 sections,我们的组件使用 components 而已
        newCachedPageData.sections = null;

        // Counts the banner section and any non-empty entry section. The copy is saved only when
        // this reaches two, for example one banner plus an entry with three items. A banner alone
        // gives 1, so nothing is written and the earlier cache stays.
        int mainCount = 0;
        for (Iterator<OmegaSectionComponent> iterator = newCachedPageData.components.iterator();
             iterator.hasNext(); ) {
            OmegaSectionComponent omegaSectionComponent = iterator.next();
            if (omegaSectionComponent != null) {
                // 没用对应的 omegaSectionComponent 无效组件
                if (omegaSectionComponent.currentTemplate == null
                        || omegaSectionComponent.currentTemplate.getName() == null
                        || omegaSectionComponent.currentTemplate.getVersion() <= 0
                        || omegaSectionComponent.currentSection == null) {
                    // 去除无效的组件
                    iterator.remove();
                } else {
                    JSONObject section = omegaSectionComponent.currentSection;

                    // 把不是我们定义的数据各个字段删除掉
                    if (section.containsKey("omegaHashcode")) {
                        section.remove("omegaHashcode");
                    }

                    JSONArray jsonArray = omegaSectionComponent.currentSection.getJSONArray("items");

                    //必要的数据校验
                    if (TextUtils.equals(omegaSectionComponent.currentId, "trip_home_banner")) {
                        // Counted whatever its items and offline flag are, so a banner later
                        // removed for lacking the flag still counts.
                        mainCount++;
                    } else if(TextUtils.equals(omegaSectionComponent.currentId, "trip_home_entry")&&null!=jsonArray && jsonArray.size()>0){
                        mainCount++;
                    }

                    // Components without the offline flag are removed from the copy, so their data
                    // is not kept between launches.
                    if (omegaSectionComponent.useOfflineData) { //如果组件是需要缓存组件，那么我们需要做处理
                        /**
                         * trackArgs="{"isHomeCache":"1"}" 埋点维度里面加入，缓存的组件都添加isHomeCache=1的参数
                         */
                        if (null != jsonArray && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Items that are not JSON objects are skipped; each object is
                                // tagged on itself and in its trackArgs, which is created when
                                // missing.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (null != jsonObject) {
                                    jsonObject.put("isHomeCache", "1");
                                    JSONObject trackArgs = jsonObject.getJSONObject("trackArgs");
                                    if (null == trackArgs) {
                                        trackArgs = new JSONObject();
                                        jsonObject.put("trackArgs", trackArgs);
                                    }
                                    trackArgs.put("isHomeCache", "1");
                                    //去掉 omegaHashcode 字段
                                    if (jsonObject.containsKey("omegaHashcode")) {
                                        jsonObject.remove("omegaHashcode");
                                    }
                                }
                            }
                        }
                    } else {
                        //不需要离线缓存的组件不保存
                        iterator.remove();
                    }
                }
            } else {
                // Null entries are removed too, so the saved list has no null slots.
                iterator.remove();
            }
        }

        if (mainCount >= 2) {
            HomeSharedPreferences.putString("home_cache_template", JSON.toJSONString(newCachedPageData));
        }

    }

}
