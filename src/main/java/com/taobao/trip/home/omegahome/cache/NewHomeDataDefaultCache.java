/*
 * Builds a fallback home page model from a JSON document embedded in the code. fastjson parses the
 * text into a NewPageData, and each of its section objects is then passed, in order, to
 * Omega.exchangeModel. The results are stored together as the page's components list. No state is
 * kept between calls, so every call parses the text again and builds a new object. An exception
 * thrown by any step inside the try block is caught and logged rather than propagated, so a caller
 * gets either a model or null.
 */
package com.taobao.trip.home.omegahome.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.anroid.omega.Omega;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.home.omegahome.model.NewPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a static method and no fields, so nothing needs to be created or initialised before
 * loadDefaultData is called, and concurrent calls share nothing but the constant text.
 */
public class NewHomeDataDefaultCache {

    // Built-in home page data, parsed and converted into components; returns null if parsing fails.
    public static NewPageData loadDefaultData(){

        // The document has a common block with one title bar search entry, a sections array of six
        // sections, and a serverTime field. Each section carries an id, a template name and
        // version, items, useOfflineData and usually an attr with a background image. The six
        // sections hold 1, 5, 8, 2, 1 and 3 items. Flags and numbers are written as JSON strings,
        // such as "true", "1" and the serverTime digits, not as booleans or numbers. Any edit must
        // keep the escaped quotes balanced and the text valid JSON: a syntax error makes
        // parseObject throw, and the method then returns null.
        String jsonString = "{\n" +
            "  \"common\": {\n" +
            "    \"trip_home_titlebar\": [\n" +
            "      {\n" +
            "        \"searchBar\": {\n" +
            "          \"label\": \"目的地/景点/酒店/门票\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/rx-search/native-home/index.html\",\n" +
            "          \"type\": \"search\",\n" +
            "          \"trackName\": \"GlobalSearchDW_2_0\"\n" +
            "        }\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"sections\": [\n" +
            "    {\n" +
            "      \"id\": \"trip_home_banner\",\n" +
            "      \"attr\": {\n" +
            "        \"bgImage\": \"https://img.alicdn.com/tfs/TB1Vb5.CuuSBuNjy1XcXXcYjFXa-1125-15.png\"\n" +
            "      },\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"href\": \"https://market.m.taobao.com/markets/h5/2018shucu_guize?wh_ttid=phone\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"_item_style\": \"zenvelix_home_banner_normal\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tfs/TB1Q3FDEXuWBuNjSszbXXcS7FXa-1125-352.jpg\",\n" +
            "          \"trackName\": \"CSource_Home_Index_Pic009_Click\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"adtest_home_banner\",\n" +
            "        \"version\": \"20180619181529\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"trip_home_entry\",\n" +
            "      \"attr\": {\n" +
            "        \"bgImage\": \"https://img.alicdn.com/tfs/TB1NAKQCAyWBuNjy0FpXXassXXa-1125-252.png\"\n" +
            "      },\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"href\": \"page://flight_home\",\n" +
            "          \"title\": \"机票\",\n" +
            "          \"localImage\": \"zenvelix_home_kk_flight.png\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/flight/search/index.html\",\n" +
            "          \"image\": \"https://img.alicdn.com/tfs/TB1JCcHCqmWBuNjy1XaXXXCbXXa-210-126.png\",\n" +
            "          \"trackName\": \"Flight\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"href\": \"page://hotel_home\",\n" +
            "          \"title\": \"酒店\",\n" +
            "          \"localImage\": \"zenvelix_home_kk_hotel.png\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/hotel/search/index.html\",\n" +
            "          \"image\": \"https://img.alicdn.com/tfs/TB1s51ECuOSBuNjy0FdXXbDnVXa-210-126.png\",\n" +
            "          \"trackName\": \"Hotel\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"href\": \"page://train_home\",\n" +
            "          \"title\": \"火车票\",\n" +
            "          \"localImage\": \"zenvelix_home_kk_train.png\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/train/search/index.html\",\n" +
            "          \"image\": \"https://img.alicdn.com/tfs/TB1.jXDCGmWBuNjy1XaXXXCbXXa-210-126.png\",\n" +
            "          \"trackName\": \"Train\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/car/search/index.html\",\n" +
            "          \"title\": \"汽车票\",\n" +
            "          \"localImage\": \"zenvelix_home_kk_bus.png\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/car/search/index.html\",\n" +
            "          \"image\": \"https://img.alicdn.com/tfs/TB1v_bBCr9YBuNjy0FgXXcxcXXa-210-126.png\",\n" +
            "          \"trackName\": \"Bus\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"href\": \"https://market.m.taobao.com/apps/market/travelticket/index.html?wh_weex=true\",\n" +
            "          \"title\": \"门票\",\n" +
            "          \"localImage\": \"zenvelix_home_kk_ticket.png\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://market.m.taobao.com/apps/market/travelticket/index.html?wh_weex=true\",\n" +
            "          \"image\": \"https://img.alicdn.com/tfs/TB1VZqNCuSSBuNjy0FlXXbBpVXa-210-126.png\",\n" +
            "          \"trackName\": \"Ticket\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"trip_home_entry\",\n" +
            "        \"version\": \"20180705201336\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"trip_home_text_entry_8\",\n" +
            "      \"attr\": {\n" +
            "        \"bgImage\": \"https://img.alicdn.com/tfs/TB1i3OgCwmTBuNjy1XbXXaMrVXa-1125-354.png\"\n" +
            "      },\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"title\": \"出境游\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=outbound\",\n" +
            "          \"trackName\": \"TEXT_KINGKONG_1\",\n" +
            "          \"newSubTitle\": \"走遍全球\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=outbound\",\n" +
            "          \"subTitleColor\": \"#FFE200\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"TEXT_KINGKONG_2\",\n" +
            "          \"subTitle\": \"严选线路\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=homeland\",\n" +
            "          \"title\": \"国内游\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/travel-play/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=homeland\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"TEXT_KINGKONG_3\",\n" +
            "          \"subTitle\": \"乐享周末\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/wx-travel-channel/around/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-travel-channel/around/index.weex.js\",\n" +
            "          \"title\": \"周边游\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-travel-channel/around/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-travel-channel/around/index.weex.js\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"TEXT_KINGKONG_4\",\n" +
            "          \"subTitle\": \"暑期亲子\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/wx-travel-channel/cruise/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-travel-channel/cruise/index.weex.js\",\n" +
            "          \"title\": \"邮轮\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-travel-channel/cruise/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-travel-channel/cruise/index.weex.js\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"TEXT_KINGKONG_5\",\n" +
            "          \"subTitle\": \"在线办理\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=visa\",\n" +
            "          \"title\": \"签证\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=visa\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"TEXT_KINGKONG_6\",\n" +
            "          \"subTitle\": \"信用免押\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=wifi\",\n" +
            "          \"title\": \"境外上网\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.html?_wx_tpl=https://h5.m.taobao.com/trip/rx-travel-channels/visa-wifi/index.weex.js&titleBarHidden=1&wx_navbar_hidden=true&wx_navbar_transparent=true&disableNav=YES&tab=wifi\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\": \"用车\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/vehicle/home/index.html\",\n" +
            "          \"trackName\": \"TEXT_KINGKONG_7\",\n" +
            "          \"newSubTitle\": \"9折优惠\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/vehicle/home/index.html\",\n" +
            "          \"subTitleColor\": \"#FFE200\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"trackName\": \"All\",\n" +
            "          \"subTitle\": \"更多推荐\",\n" +
            "          \"href_h5\": \"https://h5.m.taobao.com/trip/wx-projects/home/homeall.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-projects/home/homeall.weex.js\",\n" +
            "          \"title\": \"全部\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-projects/home/homeall.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-projects/home/homeall.weex.js\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"trip_home_text_entry\",\n" +
            "        \"version\": \"20180721022405\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"trip_home_benefit_and_checkin\",\n" +
            "      \"attr\": {\n" +
            "        \"bgImage\": \"https://img.alicdn.com/tfs/TB1DICBCv9TBuNjy0FcXXbeiFXa-1125-150.png\"\n" +
            "      },\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-coupon-center/home/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-coupon-center/home/index.weex.js\",\n" +
            "          \"titleColor\": \"#c39dff\",\n" +
            "          \"title\": \"福利天天领\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tfs/TB1.FzNCeSSBuNjy0FlXXbBpVXa-308-100.png\",\n" +
            "          \"trackName\": \"Benefit_Center\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-member-v2/index/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-member-v2/index/index.weex.js&signin=true\",\n" +
            "          \"title\": \"马上签到\",\n" +
            "          \"isHomeCache\": \"1\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tfs/TB17LZBCb9YBuNjy0FgXXcxcXXa-224-100.png\",\n" +
            "          \"trackName\": \"CheckinEntry\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"trip_home_benefit_and_checkin\",\n" +
            "        \"version\": \"20180716194209\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"trip_home_holiday_happy_titlebar\",\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"title\": \"假期就要嗨\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"zenvelix_home_travel_common_title_bar_since866\",\n" +
            "        \"version\": \"20180725153850\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"trip_home_holiday_happy\",\n" +
            "      \"items\": [\n" +
            "        {\n" +
            "          \"title\": \"暑期水世界\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tips/i1/1028794040/TB2Sh0GliCYBuNkSnaVXXcMsVXa_!!1028794040.jpg\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-random-door/index/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-random-door/index/index.weex.js&groupId=2906&itemId=527767509923&appId=5662&modType=holiday\",\n" +
            "          \"trackName\": \"zenvelix_recommend_fliggyswarm_holiday\",\n" +
            "          \"subTitle\": \"水上过山车\",\n" +
            "          \"isHomeCache\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\": \"全球音乐节\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tips/i4/54518308/TB2C3sbfwZC2uNjSZFnXXaxZpXa_!!54518308.jpg\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-random-door/index/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-random-door/index/index.weex.js&groupId=2903&itemId=567419736992&appId=5662&modType=holiday\",\n" +
            "          \"trackName\": \"zenvelix_recommend_fliggyswarm_holiday\",\n" +
            "          \"subTitle\": \"阳光音波热浪\",\n" +
            "          \"isHomeCache\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"title\": \"毕业旅行季\",\n" +
            "          \"image\": \"https://gw.alicdn.com/tips/i3/2939694477/TB2NObIhTnI8KJjSszgXXc8ApXa_!!2939694477.jpg\",\n" +
            "          \"href\": \"https://h5.m.taobao.com/trip/wx-random-door/index/index.html?_wx_tpl=https://h5.m.taobao.com/trip/wx-random-door/index/index.weex.js&groupId=2901&itemId=562647861767&appId=5662&modType=holiday\",\n" +
            "          \"trackName\": \"zenvelix_recommend_fliggyswarm_holiday\",\n" +
            "          \"subTitle\": \"毕业不说再见\",\n" +
            "          \"isHomeCache\": \"1\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"template\": {\n" +
            "        \"name\": \"trip_home_holiday_happy\",\n" +
            "        \"version\": \"20180721014017\"\n" +
            "      },\n" +
            "      \"useOfflineData\": \"true\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"serverTime\": \"1533030071109\"\n" +
            "}";
        // Starts as null so that, when parseObject throws, the catch path falls through and null
        // is what gets returned.
        NewPageData data = null;
        // One try block covers parsing, the conversion loop and the final assignment. Because of
        // that, a failure at any of those stages is handled in the same way.
        try{
            // fastjson binds the document's top-level keys to NewPageData's fields by name. That
            // is how data.sections gets filled with the six section objects that the loop below
            // reads as JSONObject instances. With the fixed text above, this call either returns a
            // populated object or throws.
            data = JSON.parseObject(jsonString,NewPageData.class);
            // Collects one converted entry per section, in the same order as the sections array,
            // so the first component matches the banner section and the last matches the holiday
            // section. It is a local list and only reaches data at the assignment after the loop.
            // If a conversion throws partway through, data.components keeps whatever value parsing
            // left in it instead of a partly filled list.
            List components = new ArrayList<>();
            // A single list is created once and passed to every exchangeModel call. All six
            // section conversions therefore share the same instance instead of each getting its
            // own.
            ArrayList toDownloadTemplates = new ArrayList<>();
            // Walks the sections in document order. If sections were missing from the text, the
            // field would be null and the for-each would throw a NullPointerException. The catch
            // below handles that, and data is returned without new components.
            for(JSONObject section : data.sections){
                // Every section is converted with the same "home" string, the same false flag and
                // the shared list; only the section object changes from call to call. Any
                // exception thrown here stops the loop, so later sections are not converted.
                components.add(Omega.exchangeModel("home", section,false, toDownloadTemplates));
            }
            // Runs only after all sections have converted without an exception. A successful call
            // therefore always ends with a components list whose size equals the number of
            // sections: six for the text above.
            data.components = components;
        } catch (Exception e){
            // The catch takes any Exception, so parse errors, a null sections field and failures
            // inside exchangeModel all end here. Only a fixed message under the "home" tag is
            // written, and the method then continues to its return statement instead of
            // rethrowing.
            TLog.e("home", "default cache exception");
        }

        // The result depends on where execution stopped. If parsing threw, it is null. If parsing
        // succeeded but a conversion or the loop threw, it is a parsed NewPageData whose
        // components field was not set by this method. If everything succeeded, it is a
        // NewPageData whose components hold one converted entry per section.
        return data;
    }
}
