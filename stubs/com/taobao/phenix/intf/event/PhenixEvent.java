/* Stand-in for the outside Phenix image loader: the base of a load's result. */
package com.taobao.phenix.intf.event;

public class PhenixEvent {

    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
