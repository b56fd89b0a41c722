/* Stand-in for the outside Omega engine: receives a click with its event JSON and the position. */
package com.zenvelix.anroid.omega.data.event;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface OmegaEventHandler {

    void handleEvent(View view, JSONObject events, Object extra);
}
