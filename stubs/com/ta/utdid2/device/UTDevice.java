/* Stand-in for the outside device id library. */
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return UTUtdid.instance(context).getValue();
    }
}
