/*
 * Registers the "home" module with the Omega framework by supplying its name, two view
 * constructors keyed by tag names, two click event handlers, one extra-data handler, and a table
 * pairing image file names with bundled drawables. Each registration method builds new objects on
 * every call, so the framework gets fresh constructor and handler instances whenever it asks. The
 * name strings are the keys the framework is given; the objects paired with them do the work.
 */
package com.taobao.trip.home.omega;

import com.zenvelix.anroid.omega.data.extra.OmegaExtraHandler;
import com.zenvelix.anroid.omega.model.OmegaConstructorModel;
import com.zenvelix.anroid.omega.model.OmegaEventHandlerModel;
import com.zenvelix.anroid.omega.model.OmegaImageResourceModel;
import com.zenvelix.anroid.omega.register.OmegaModuleRegister;
import com.taobao.trip.home.R;
import com.taobao.trip.home.omega.constructor.OHomeHeadIconTextViewConstructor;
import com.taobao.trip.home.omega.constructor.OVerticalCarouselLayoutConstructor;
import com.taobao.trip.home.omegahome.event.HomePageDisLikeEventHandler;
import com.taobao.trip.home.omegahome.event.HomePageEventHandler;
import com.taobao.trip.home.omegahome.extra.HomePageExtraHandler;

public class OmegaHomeRegister implements OmegaModuleRegister {

    @Override
    public String getModuleName() {
        return "home";
    }

    @Override
    public OmegaConstructorModel[] registerConstructors() {
        // OVerticalCarouselLayout maps to the constructor that builds the carousel view, and
        // OHomeHeadIconTextView maps to the one that builds the icon-prefixed text view.
        return new OmegaConstructorModel[]{
                new OmegaConstructorModel("OVerticalCarouselLayout", new OVerticalCarouselLayoutConstructor()),
                new OmegaConstructorModel("OHomeHeadIconTextView", new OHomeHeadIconTextViewConstructor())
        };
    }

    @Override
    public OmegaEventHandlerModel[] registerEventHandlers() {
        // Names such as "ZenvelixAppHomeGuessYouLikeDislikeClick" pair an event name with the
        // handler that receives it.
        return new OmegaEventHandlerModel[]{
                new OmegaEventHandlerModel("ZenvelixAppHomeOmegaDynamicTemplateNormalClick", new HomePageEventHandler()),
                new OmegaEventHandlerModel("ZenvelixAppHomeGuessYouLikeDislikeClick", new HomePageDisLikeEventHandler())
        };
    }

    @Override
    public OmegaExtraHandler registerExtraHandler() {
        // Unlike the other registration methods, this returns a single handler rather than an
        // array.
        return new HomePageExtraHandler();
    }

    @Override
    public OmegaImageResourceModel[] registerLocalImageResources() {
        // Each entry pairs a file name with a drawable in this module's resources. Some file names
        // differ from their resource names, for example the .9.png name is paired with
        // bg_home_entry_corner, so a lookup must use the string exactly as listed.
        return new OmegaImageResourceModel[]{
                new OmegaImageResourceModel("trip_home_bg_banner_lower_edge.png", R.drawable.img_home_banner_bottom_arc_mask),
                new OmegaImageResourceModel("zenvelix_home_entry_tag_back_image.9.png", R.drawable.bg_home_entry_corner),
                new OmegaImageResourceModel("zenvelix_home_kk_flight.png",R.drawable.zenvelix_home_kk_flight),
                new OmegaImageResourceModel("zenvelix_home_kk_hotel.png",R.drawable.zenvelix_home_kk_hotel),
                new OmegaImageResourceModel("zenvelix_home_kk_train.png",R.drawable.zenvelix_home_kk_train),
                new OmegaImageResourceModel("zenvelix_home_kk_bus.png",R.drawable.zenvelix_home_kk_bus),
                new OmegaImageResourceModel("zenvelix_home_kk_ticket.png",R.drawable.zenvelix_home_kk_ticket),
                new OmegaImageResourceModel("zenvelix_cheap_channel_headline_sale_local_title_image.png",R.drawable.zenvelix_cheap_channel_headline_sale_local_title_image),
                new OmegaImageResourceModel("zenvelix_cheap_channel_headline_flight_local_title_image.png",R.drawable.zenvelix_cheap_channel_headline_flight_local_title_image)
        };
    }
}
