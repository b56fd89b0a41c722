/* Stand-in for the splash library's JSON helper: hands on to fastjson, null when the text does not parse. */
package com.taobao.trip.splash;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.util.TLog;

public class JsonUtils {

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (RuntimeException e) {
            TLog.w("JsonUtils", "cannot parse " + clazz.getSimpleName(), e);
            return null;
        }
    }
}
