/* Stand-in for the app framework's release-candidate environment. */
package com.taobao.trip.common.api;

public interface IRcEnvironment extends IEnvironment {

    String getEnv();
}
