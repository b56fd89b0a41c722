/* Stand-in for the outside Phenix image loader: Phenix.instance().load(url) starts a request. */
package com.taobao.phenix.intf;

public class Phenix {

    private static final Phenix INSTANCE = new Phenix();

    public static Phenix instance() {
        return INSTANCE;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(url);
    }
}
