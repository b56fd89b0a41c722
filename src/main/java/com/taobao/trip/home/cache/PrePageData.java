/*
 * Builds a fixed home-page model in memory: a PageData holding seven Section objects, each with an
 * id, a Template, useOfflineData set to true and a list of JSONObject items. createPageData is the
 * only public entry point and calls the private section builders in a fixed order. Each builder
 * creates its Section and fills its items through toJsonObject, which gathers key/value pairs made
 * by makePair into one JSONObject. The class keeps no fields, so each call builds new objects, and
 * a caller can change the result without affecting later calls.
 */
package com.taobao.trip.home.cache;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Template;
import com.taobao.trip.home.presentaion.model.PageData;
import com.taobao.trip.home.presentaion.model.Section;

import java.util.ArrayList;
import java.util.List;

public class PrePageData {
   /**
    * The order of the add calls sets the order of data.sections: the title bar comes first and the
    * six-entry supermarket grid comes last. Moving a line here reorders the sections for every
    * consumer of the list.
    */
   public static PageData createPageData(){
       PageData data = new PageData();
       // The version string and the type 0 are fixed literals carried on the model; nothing in
       // this class reads them back.
       data.version = "8.2.8";
       data.setType(0);
       final List<Section> sections = new ArrayList<>();
        sections.add(createTitleBarSection());
        sections.add(createBannerSection());
       sections.add(createEntrySection());
       sections.add(createTravelHeadlineSection());
       sections.add(createChannel822Section());
       sections.add(createSupermarketTopSection());
       sections.add(createSupermarketSection());
       data.sections = sections;
       return data;
   }

    /**
     * Returns an empty JSONObject when the array is null or has no elements, and skips null pairs
     * instead of failing. Keys go in through put, so a repeated key keeps its last value: the
     * pairs ("a", 1), null, ("a", 2) give {"a":2}.
     */
    private static JSONObject toJsonObject(Pair<String, Object>... kvs) {
        final JSONObject jo = new JSONObject();
        if (kvs != null && kvs.length > 0) {
            for (int i = 0; i < kvs.length; ++i) {
                final Pair<String, Object> kv = kvs[i];
                if (kv != null) {
                    jo.put(kv.first, kv.second);
                }
            }
        }
        return jo;
    }

    /**
     * Declaring the type as Pair<String, Object> lets values of any type pass through
     * toJsonObject's single varargs parameter.
     */
    private static Pair<String, Object> makePair(String k, Object v) {
        return new Pair<String, Object>(k, v);
    }

    /**
     * Holds one item whose type field is "search", with a placeholder label and a target href.
     */
    private static Section createTitleBarSection() {
        Section titleBarSection = new Section();
        titleBarSection.useOfflineData = true;
        titleBarSection.id = "trip_home_titlebar";
        // Every Template in this class gets an empty string as its third argument; only the name
        // and the number differ between sections.
        titleBarSection.template = new Template("trip_home_titlebar_template", 550001, "");
        titleBarSection.items = new ArrayList<JSONObject>();
        titleBarSection.items.add(toJsonObject(
                makePair("label", "目的地/景点/酒店/门票"),
                makePair("href", "https://h5.m.travel.example/trip/search/home/index.html?titleBarHidden=1"),
                makePair("type", "search")));
        return titleBarSection;
    }

    /**
     * Items is set to an empty list rather than left unset, so code that walks section.items finds
     * zero entries for the banner and no null.
     */
    private static Section createBannerSection(){
        Section bannerSection = new Section();
        bannerSection.id = "trip_home_banner";
        bannerSection.useOfflineData = true;
        bannerSection.template = new Template("trip_home_banner_template", 621001, "");
        bannerSection.items = new ArrayList<JSONObject>();
        return bannerSection;
    }

    private static Section createEntrySection(){
        Section entrySection = new Section();
        entrySection.id = "trip_home_entry";
        entrySection.useOfflineData = true;
        entrySection.template = new Template("trip_home_10_entry_template", 800001, "");
        entrySection.items = new ArrayList<JSONObject>();
        // andTitle holds HTML font markup, not plain text, and the same colour is repeated in all
        // ten entries. A renderer that does not parse HTML would show the tags literally.
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>机票</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1lw9HfgoQMeJjy0FpXXcTxpXa-225-183.png"),
                makePair("href", "page://flight_home")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>酒店客栈</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1KsxcbjihSKJjy0FiXXcuiFXa-225-183.png"),
                makePair("href", "page://hotel_home")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>火车票</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1YxNfbjihSKJjy0FlXXadEXXa-225-183.png"),
                makePair("href", "page://train_home")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>汽车票</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1A0hdbaagSKJjy0FhXXcrbFXa-225-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/car/search/index.html")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>用车</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1G_E.a6ihSKJjy0FeXXbJtpXa-227-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/vehicle/home/index.html")));
        // The _wx_tpl query parameter carries a second URL in percent-encoded form. It must stay
        // encoded when edited, or its own slashes and colon would be read as part of the outer
        // URL.
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>旅游线路</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1YhCPfgMPMeJjy1XcXXXpppXa-225-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/wx-travel-home/home/index.html?_wx_tpl=https%3A%2F%2Fh5.m.travel.example%2Ftrip%2Fwx-travel-home%2Fhome%2Findex.weex.js")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>周边游</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1NBJibaagSKJjy0FcXXcZeVXa-225-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/wx-travel-channel/around/index.html?_wx_tpl=https%3A%2F%2Fh5.m.travel.example%2Ftrip%2Fwx-travel-channel%2Faround%2Findex.weex.js")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>门票</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1wtlcbjihSKJjy0FfXXbGzFXa-225-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/ticket/search/index.html")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>领里程</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB13_9IfgoQMeJjy0FpXXcTxpXa-225-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/wx-member-v2/mileage-mart/index.html?_wx_tpl=https%3A%2F%2Fh5.m.travel.example%2Ftrip%2Fwx-member-v2%2Fmileage-mart%2Findex.weex.js&_fli_online=true")));
        entrySection.items.add(toJsonObject(
                makePair("andTitle", "<font color='#666666'>全部</font>"),
                makePair("image", "https://gw.cdn.example/tfs/TB1rv1IfgMPMeJjy1XbXXcwxVXa-227-183.png"),
                makePair("href", "https://h5.m.travel.example/trip/wx-projects/pages/home/homeall.html?_wx_tpl=https%3A%2F%2Fh5.m.travel.example%2Fjs%2Ftrip%2Fwx-projects%2Fpages%2Fhome%2Fhomeall.js&_projVer=0.1.17&bridge_title_bar_has_menu=true")));
        return entrySection;
    }

    /**
     * This is the only section that also sets attr, here with a background image. Its three items
     * share the keys title1, title2, tag1, tag2, href and _item_style.
     */
    private static Section createTravelHeadlineSection(){
        Section travelHeadlineSection = new Section();
        // Attr gets a fresh JSONObject before the put, so the put does not depend on what
        // Section's own initial value for attr is.
        travelHeadlineSection.attr = new JSONObject();
        travelHeadlineSection.attr.put("bgImage", "https://gw.cdn.example/tfs/TB1zn5alxrI8KJjy0FpXXb5hVXa-750-100.png");
        travelHeadlineSection.id = "trip_home_travel_headline";
        travelHeadlineSection.useOfflineData = true;
        travelHeadlineSection.template = new Template("trip_home_travel_headline_template", 851001, "");
        travelHeadlineSection.items = new ArrayList<JSONObject>();

        travelHeadlineSection.items.add(toJsonObject(
                makePair("title1", "绝美香雪海，等了1年的蜡梅终于开了"),
                makePair("title2", "越南最美四城之一小马代芽庄"),
                makePair("tag1", "精选"),
                makePair("tag2", "围观"),
                makePair("href", "https://h5.wapa.travel.example/trip/newdiscover/bige/index.html?bridge_title_bar_has_menu=true&homeIds=2018012200045406404,2017102510522302383,2017030813453108221,2016120111022006282,2017123116283202902,2018012214465108397"),
                makePair("_item_style", "{\"name\":\"trip_home_travel_headline_content_template\",\"version\":854001,\"url\":\"\"}") // 内部item模板
        ));
        travelHeadlineSection.items.add(toJsonObject(
                makePair("title1", "莫负好时光，东京玩乐top10"),
                makePair("title2", "关西大阪奈良神户跨城市3日游"),
                makePair("tag1", "围观"),
                makePair("tag2", "围观"),
                makePair("href", "https://h5.wapa.travel.example/trip/newdiscover/bige/index.html?bridge_title_bar_has_menu=true&homeIds=2017030813453108221,2016120111022006282,2017123116283202902,2018012214465108397,2018012200045406404,2017102510522302383"),
                makePair("_item_style", "{\"name\":\"trip_home_travel_headline_content_template\",\"version\":854001,\"url\":\"\"}") // 内部item模板
        ));
        travelHeadlineSection.items.add(toJsonObject(
                makePair("title1", "过年去哪玩，来黄山感受浓浓的徽州年味"),
                makePair("title2", "这些地方适合春节带爸妈去旅行"),
                makePair("tag1", "围观"),
                makePair("tag2", "围观"),
                makePair("href", "https://h5.wapa.travel.example/trip/newdiscover/bige/index.html?bridge_title_bar_has_menu=true&homeIds=2017123116283202902,2018012214465108397,2018012200045406404,2017102510522302383,2017030813453108221,2016120111022006282"),
                makePair("_item_style", "{\"name\":\"trip_home_travel_headline_content_template\",\"version\":854001,\"url\":\"\"}") // 内部item模板
        ));
        return travelHeadlineSection;
    }

    /**
     * Three items, each made of a title image URL, a subtitle and a link.
     */
    private static Section createChannel822Section(){
        Section channel822Section = new Section();
        channel822Section.id = "trip_home_channel822";
        channel822Section.useOfflineData = true;
        // The template number 854001 also appears in the two supermarket sections and in the
        // headline items' _item_style strings.
        channel822Section.template = new Template("trip_home_channel822_template", 854001, "");
        channel822Section.items = new ArrayList<JSONObject>();
        channel822Section.items.add(toJsonObject(
                makePair("titleImage", "https://gw.cdn.example/tfs/TB1Wx1NnDnI8KJjy0FfXXcdoVXa-375-32.png"),
                makePair("subTitle", "限时品质促销"),
                makePair("href", "https://quamarket.m.travel.example/markets/h5/lvyoutemai")));
        channel822Section.items.add(toJsonObject(
                makePair("titleImage", "https://gw.cdn.example/tfs/TB1wrOhnv6H8KJjy0FjXXaXepXa-218-32.png"),
                makePair("subTitle", "有保障放心飞"),
                makePair("href", "https://h5.m.travel.example/trip/flight/onsale/index.html")));
        channel822Section.items.add(toJsonObject(
                makePair("titleImage", "https://gw.cdn.example/tfs/TB1FWhqntfJ8KJjy0FeXXXKEXXa-218-32.png"),
                makePair("subTitle", "想不到的低价"),
                makePair("href", "https://h5.m.travel.example/trip/privilege/home/index.html")));
        return channel822Section;
    }

    /**
     * A single-item section holding one title image, right-side text and a link. It is built
     * separately from the grid that follows it in createPageData.
     */
    private static Section createSupermarketTopSection(){
        Section supermarketTopSection = new Section();
        supermarketTopSection.id = "trip_home_travel_supermarket_top";
        supermarketTopSection.useOfflineData = true;
        supermarketTopSection.template = new Template("home_trip_supermarket", 854001, "");
        supermarketTopSection.items = new ArrayList<JSONObject>();
        supermarketTopSection.items.add(toJsonObject(
                makePair("rightText", "出境必备，一站购齐全球玩乐"),
                makePair("titleImage", "https://gw.cdn.example/tfs/TB1keGJnxTI8KJjSspiXXbM4FXa-750-93.png"),
                makePair("href", "https://h5.m.travel.example/trip/market/home/index.html?titleBarHidden=1")));
        return supermarketTopSection;
    }

    /**
     * Six items that carry only title and href, with no image key, unlike the ten-entry section.
     * Every href ends with titleBarHidden=1.
     */
    private static Section createSupermarketSection(){
        Section supermarketSection = new Section();
        supermarketSection.id = "trip_home_travel_supermarket";
        // Set to true like every other section built here, so no section in this model differs in
        // this flag.
        supermarketSection.useOfflineData =true;
        supermarketSection.template = new Template("home_6_6_entry", 854001, "");
        supermarketSection.items = new ArrayList<JSONObject>();
        supermarketSection.items.add(toJsonObject(
                makePair("title", "签证"),
                makePair("href", "https://h5.m.travel.example/trip/market/visa/index.html?titleBarHidden=1")));
        supermarketSection.items.add(toJsonObject(
                makePair("title", "上网"),
                makePair("href", "https://h5.m.travel.example/trip/market/wifi/index.html?titleBarHidden=1")));
        supermarketSection.items.add(toJsonObject(
                makePair("title", "接送机"),
                makePair("href", "https://h5.m.travel.example/trip/market/transfer/index.html?titleBarHidden=1")));
        supermarketSection.items.add(toJsonObject(
                makePair("title", "租车"),
                makePair("href", "https://h5.m.travel.example/trip/market/rent-car/index.html?titleBarHidden=1")));
        supermarketSection.items.add(toJsonObject(
                makePair("title", "门票"),
                makePair("href", "https://h5.m.travel.example/trip/market/ticket/index.html?titleBarHidden=1")));
        supermarketSection.items.add(toJsonObject(
                makePair("title", "玩乐"),
                makePair("href", "https://h5.m.travel.example/trip/market/fun/index.html?titleBarHidden=1")));
        return supermarketSection;
    }
}
