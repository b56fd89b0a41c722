/* Stand-in for the outside Phenix image loader: a load that failed. */
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {

    public FailPhenixEvent(String url) {
        super(url);
    }
}
