/* Stand-in for the outside navigation library: it starts an ACTION_VIEW intent for the URI. */
package com.taobao.android.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.trip.common.util.TLog;

/**
 * Starts an ACTION_VIEW intent for the URI and adds NEW_TASK outside an Activity; if no activity
 * starts, it logs and returns false.
 */
public class Nav {

    private final Context context;
    private Bundle extras;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public boolean toUri(NavUri uri) {
        return toUri(uri.build());
    }

    public boolean toUri(String uri) {
        return uri != null && toUri(Uri.parse(uri));
    }

    public boolean toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            TLog.w("Nav", "no activity for " + uri, e);
            return false;
        }
    }
}
