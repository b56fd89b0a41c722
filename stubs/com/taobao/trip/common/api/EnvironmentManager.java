/* Stand-in for the app framework's environment manager: always the release environment. */
package com.taobao.trip.common.api;

public class EnvironmentManager {

    public enum EnvConstant { RELEASE, PRECAST, DAILY }

    public enum RcEnvcConstant { RC1, RC2 }

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private final IEnvironment environment = new IRcEnvironment() {
        @Override
        public EnvConstant getEnvironmentName() {
            return EnvConstant.RELEASE;
        }

        @Override
        public String getAppKey() {
            return "home";
        }

        @Override
        public String getTTID() {
            return "home@android";
        }

        @Override
        public String getEnv() {
            return null;
        }
    };

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public IEnvironment getEnvironment() {
        return environment;
    }
}
