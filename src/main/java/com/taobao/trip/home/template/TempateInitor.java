/*
 * Registers the home page's preset layout templates with the template inflater, and only the first
 * init call with a non-null context does so. init guards a static flag under the class lock.
 * registerTemplates then adds each template in a fixed sequence, partly through grouped helper
 * methods. Every registration goes through addTemplate, which passes a preload count of zero, so
 * addTemplateWithPreload adds the preset and queues no preload.
 */
package com.taobao.trip.home.template;

import android.content.Context;

import com.taobao.puti.PutiInflater;
import com.taobao.puti.Template;
import com.taobao.puti.internal.PutiSystem;
import com.taobao.trip.home.R;

public class TempateInitor {
    /**
     * Set only after registerTemplates returns. A null context, or a registration that throws,
     * leaves it false and lets a later init call try again.
     */
    private static boolean initialized = false;


    /**
     * Registers the preset templates once.
     */
    public synchronized static void init(Context context) {
        // Because init is synchronized, two threads cannot both pass this check and register
        // twice. A null context is ignored without touching the flag.
        if (context != null && !initialized) {
            registerTemplates(context);
            initialized = true;
        }
    }


    /**
     * Each Template takes a name, a number and a layout resource. Top-level entries are
     * interleaved with the grouped helpers. Several names reuse one number; for example,
     * trip_home_block_main_template and trip_home_block_product_template both pass 828001 with
     * different layouts.
     */
    private static void registerTemplates(Context context) {
        addTemplate(context, new Template("trip_home_checkin_entry_template", 858001, R.layout.template_home_checkin_entry_858001));

        registerBannerTemplates(context);
        registerNotificationTemplates(context);

        addTemplate(context, new Template("trip_home_10_entry_template", 800001, R.layout.template_home_entry_800001));
        registerHeadlineTemplates(context);
        registerToolTemplates(context);
        addTemplate(context, new Template("trip_home_channel822_template", 855002, R.layout.template_home_channel_sale_855002));
        registerSupermarketTemplates(context);
        addTemplate(context, new Template("trip_home_block_title_bar_template", 854001, R.layout.template_home_block_title_bar_854001));
        addTemplate(context, new Template("trip_home_live_video_template", 730001, R.layout.template_home_live_video_730001));
        addTemplate(context, new Template("trip_home_block_main_template", 828001, R.layout.template_home_block_main_828001));
        addTemplate(context, new Template("trip_home_block_product_template", 828001, R.layout.template_home_block_product_828001));
        registerMddTemplates(context);
        addTemplate(context, new Template("trip_home_arbitrary_gate_product", 854001, R.layout.template_home_random_door_items_854001));
        addTemplate(context, new Template("home_weekend_round_banner", 854001, R.layout.template_home_flow_banner_854001));
        addTemplate(context, new Template("trip_home_guess_favor_contents2_template_11", 825001, R.layout.template_home_guess_favor_contents2_11_825001));
    }


    private static void registerBannerTemplates(Context context) {
        addTemplate(context, new Template("trip_home_banner_template", 621001, R.layout.template_home_banner_630001));
        addTemplate(context, new Template("trip_home_banner_item_template", 550001, R.layout.template_home_banner_item_550001));
        addTemplate(context, new Template("trip_home_crossing_banner_item_template", 610001, R.layout.template_home_crossing_banner_item_610001));
        // The hotel and the two flight banner items share one number but use different layouts.
        addTemplate(context, new Template("trip_home_banner_item_hotel_template", 821001, R.layout.template_home_banner_item_hotel_821001));
        addTemplate(context, new Template("trip_home_banner_domestic_flight_template", 821001, R.layout.template_home_banner_item_flight_domes_821001));
        addTemplate(context, new Template("trip_home_banner_inter_flight_template", 821001, R.layout.template_home_banner_item_flight_inter_821001));
        addTemplate(context, new Template("trip_home_banner_jwxz_template", 854001, R.layout.template_home_banner_item_jwxz_854001));
    }


    private static void registerNotificationTemplates(Context context) {
        // The default and market notification names register the same layout resource under two
        // names, and all five entries here pass the same number.
        addTemplate(context, new Template("trip_home_notification_default_template", 710001, R.layout.template_home_notification_market_710001));
        addTemplate(context, new Template("trip_home_notification_image_template", 710001, R.layout.template_home_notification_image_710001));
        addTemplate(context, new Template("trip_home_notification_market_template", 710001, R.layout.template_home_notification_market_710001));
        addTemplate(context, new Template("trip_home_notification_tips_template", 710001, R.layout.template_home_notification_tips_710001));
        addTemplate(context, new Template("trip_home_notification_anim_template", 710001, R.layout.template_home_notification_animaition_710001));
    }

    private static void registerToolTemplates(Context context) {
        // The front and back tool entries differ only in their layout resource.
        addTemplate(context, new Template("home_tool_jwxz_front_template", 854001, R.layout.template_home_jwxz_tools_854001));
        addTemplate(context, new Template("home_tool_jwxz_back_template", 854001, R.layout.template_home_jwxz_tools_last_854001));
        addTemplate(context, new Template("trip_home_mdd_recommend_rank_xz", 854001, R.layout.template_home_xz_rank_854001));
    }

    private static void registerHeadlineTemplates(Context context) {
        addTemplate(context, new Template("trip_home_travel_headline_template", 851001, R.layout.template_home_lvxing_toutiao_851001));
        addTemplate(context, new Template("trip_home_travel_headline_content_template", 854001, R.layout.template_home_lvxing_toutiao_content_854001));
    }


    private static void registerSupermarketTemplates(Context context) {
        addTemplate(context, new Template("home_trip_supermarket", 854001, R.layout.template_home_suppermarket_854001));
        // Registered under a name without the trip_home prefix, like home_trip_supermarket above.
        addTemplate(context, new Template("home_6_6_entry", 854001, R.layout.template_home_supermarket_entry_854001));
        addTemplate(context, new Template("trip_home_travel_supermarket_product_template", 855002, R.layout.template_home_supermarket_item_855002));
        addTemplate(context, new Template("trip_home_travel_supermarket_online_visa_template", 855002, R.layout.template_home_supermarket_online_visa_855002));
    }


    private static void registerMddTemplates(Context context) {
        addTemplate(context, new Template("trip_home_mdd_title_bar_template", 829001, R.layout.template_home_mdd_title_bar_829001));
        addTemplate(context, new Template("trip_home_mdd_recommend_banner", 814001, R.layout.template_home_mdd_recommend_banner_814001));
        addTemplate(context, new Template("trip_home_mdd_recommend_travelling_banner", 828001, R.layout.template_home_mdd_travelling_banner_828001));
    }


    /**
     * Every registration in this class passes through here with a preload count of zero.
     */
    private static void addTemplate(Context context, Template template) {
        addTemplateWithPreload(context, template, 0);
    }

    /**
     * Adds the template to the inflater obtained from the given context. Only a positive
     * preLoadCount also hands the template and count to the preload system. Zero or a negative
     * count adds the preset alone.
     */
    private static void addTemplateWithPreload(Context context, Template template, int preLoadCount) {
        PutiInflater.from(context).addPresetTemplate(template);
        if (preLoadCount > 0) {
            PutiSystem.getPreLoadSystem().addPreload(template, preLoadCount);
        }
    }
}
