/* Stand-in for the app framework's login broadcast actions. */
package com.taobao.trip.common.util;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGOUT
}
