/* Stand-in for the outside Phenix image loader: the URL forms it loads besides files and http(s). */
package com.taobao.phenix.request;

public class SchemeInfo {

    static final String RES_PREFIX = "res://";

    /** A URL that loads the drawable resource resId. */
    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    /** The resource id of a wrapRes URL, or 0 for any other URL. */
    public static int resId(String url) {
        if (url != null && url.startsWith(RES_PREFIX)) {
            try {
                return Integer.parseInt(url.substring(RES_PREFIX.length()));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
