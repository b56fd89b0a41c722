/* Stand-in for the outside Omega engine: an event handler registered under an event name. */
package com.zenvelix.anroid.omega.model;

import com.zenvelix.anroid.omega.data.event.OmegaEventHandler;

public class OmegaEventHandlerModel {

    public final String name;
    public final OmegaEventHandler handler;

    public OmegaEventHandlerModel(String name, OmegaEventHandler handler) {
        this.name = name;
        this.handler = handler;
    }
}
