/* Stand-in for the promotion page of another module: it opens the page "sale_off_random". */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseFragment;

public class SaleOffRandom {

    public static void openPage(TripBaseFragment fragment, int requestCode, Bundle bundle) {
        fragment.openPage("sale_off_random", bundle, TripBaseFragment.Anim.none);
    }
}
