/* Stand-in for the outside dynamic layout library's cache: Android's LruCache counting entries. */
package com.taobao.trip.dynamiclayout.utils;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
