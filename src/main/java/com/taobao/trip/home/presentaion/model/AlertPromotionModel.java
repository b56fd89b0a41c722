/*
 * Holds a Bundle exposed through a getter; the field is package-private, so only code in the same
 * package can set it.
 */
package com.taobao.trip.home.presentaion.model;

import android.os.Bundle;

public class AlertPromotionModel {
    Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }
}
