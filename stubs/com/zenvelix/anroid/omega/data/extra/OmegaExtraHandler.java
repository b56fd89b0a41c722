/* Stand-in for the outside Omega engine: handles an item view's extra JSON with the item data. */
package com.zenvelix.anroid.omega.data.extra;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface OmegaExtraHandler {

    void handleExtra(View view, JSONObject extra, JSONObject data);
}
