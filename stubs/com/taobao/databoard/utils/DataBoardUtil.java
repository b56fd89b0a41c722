/* Stand-in for the outside data board (an on-device tracking debug tool): it logs the spm tags it is given. */
package com.taobao.databoard.utils;

import android.view.View;

import com.taobao.trip.common.util.TLog;

public class DataBoardUtil {

    public static void setSpmTag(View view, String spm) {
        TLog.d("DataBoardUtil", "spm " + spm + " on " + view);
    }
}
