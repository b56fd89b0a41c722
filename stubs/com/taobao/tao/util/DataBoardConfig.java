/* Stand-in for the outside data board (an on-device tracking debug tool): it is never active here. */
package com.taobao.tao.util;

public class DataBoardConfig {

    public static boolean isDataBoardActive() {
        return false;
    }
}
