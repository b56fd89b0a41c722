/* Stand-in for the outside Phenix image loader: told of a load's result on the main thread. */
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {

    boolean onHappen(T event);
}
