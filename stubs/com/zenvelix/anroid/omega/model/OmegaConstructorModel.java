/* Stand-in for the outside Omega engine: a view constructor registered under a view name. */
package com.zenvelix.anroid.omega.model;

import com.zenvelix.anroid.omega.view.constructor.ViewConstructor;

public class OmegaConstructorModel {

    public final String name;
    public final ViewConstructor constructor;

    public OmegaConstructorModel(String name, ViewConstructor constructor) {
        this.name = name;
        this.constructor = constructor;
    }
}
