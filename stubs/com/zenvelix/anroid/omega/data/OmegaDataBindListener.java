/* Stand-in for the outside Omega engine: told about each view after its data is bound. */
package com.zenvelix.anroid.omega.data;

import android.view.View;

import java.util.Map;

public interface OmegaDataBindListener {

    void afterBindDynamicData(View itemView, Map<String, Object> rawData);
}
