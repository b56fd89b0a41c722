/* Stand-in for the outside Omega engine: a section's template, named and versioned by the server. */
package com.zenvelix.anroid.omega.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Template implements Serializable {

    private String name;
    private long version;
    /** The layout of the template that a view uses; "main" spans the whole row. */
    private String xmlName;
    private String sectionId;

    public Template() {
    }

    public Template(Template other) {
        if (other != null) {
            name = other.name;
            version = other.version;
            xmlName = other.xmlName;
            sectionId = other.sectionId;
        }
    }

    public boolean checkValid() {
        return !TextUtils.isEmpty(name) && version > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getXmlName() {
        return xmlName;
    }

    public void setXmlName(String xmlName) {
        this.xmlName = xmlName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public String toString() {
        return name + "@" + version + (xmlName != null ? "/" + xmlName : "");
    }
}
