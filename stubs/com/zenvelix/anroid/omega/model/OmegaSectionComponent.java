/* Stand-in for the outside Omega engine: one section of a page with its data and template. */
package com.zenvelix.anroid.omega.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class OmegaSectionComponent implements Serializable {

    public String currentId;
    public JSONObject currentSection;
    public Template currentTemplate;
    public boolean useOfflineData;
}
