/* Stand-in for the outside refresh view library: the pull-down floor shown behind the header. */
package com.zenvelix.commonui.tbrefreshview;

import java.io.Serializable;

public class ZenvelixFloorDataModel implements Serializable {

    public String id;
    public String image;
    public String href;
    public String title;
    public String titleColor;
    public String trackName;
    public String spm;
    /** Shown only between from and to, in milliseconds. */
    public long from;
    public long to;
    public int count;
    public boolean needAnimation;

    @Override
    public String toString() {
        return "ZenvelixFloorDataModel{id=" + id + ", image=" + image + ", href=" + href + ", from=" + from
                + ", to=" + to + ", needAnimation=" + needAnimation + "}";
    }
}
