/* Stand-in for the outside navigation library: a URI builder. */
package com.taobao.android.nav;

import android.net.Uri;

/**
 * Builds a URI from a scheme and a host.
 */
public class NavUri {

    private final Uri.Builder builder = new Uri.Builder();

    public static NavUri scheme(String scheme) {
        NavUri uri = new NavUri();
        uri.builder.scheme(scheme);
        return uri;
    }

    public NavUri host(String host) {
        builder.authority(host);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
