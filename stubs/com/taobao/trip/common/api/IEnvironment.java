/* Stand-in for the app framework's environment. */
package com.taobao.trip.common.api;

public interface IEnvironment {

    EnvironmentManager.EnvConstant getEnvironmentName();

    String getAppKey();

    String getTTID();
}
