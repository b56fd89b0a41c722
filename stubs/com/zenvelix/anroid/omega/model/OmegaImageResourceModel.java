/* Stand-in for the outside Omega engine: a local image name and the drawable it stands for. */
package com.zenvelix.anroid.omega.model;

public class OmegaImageResourceModel {

    public final String name;
    public final int resId;

    public OmegaImageResourceModel(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
