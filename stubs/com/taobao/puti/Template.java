/*
 * Stand-in for the outside Puti template engine: a template's name, version and url.
 * A preset template also carries its layout resource, which stays out of its JSON.
 */
package com.taobao.puti;

public class Template {

    private String name;
    private int version;
    private String url;
    /** Layout of a preset template; 0 for one read from data. */
    int layoutId;

    public Template() {
    }

    public Template(String name, int version, int layoutId) {
        this.name = name;
        this.version = version;
        this.layoutId = layoutId;
    }

    public Template(String name, int version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return name + "_" + version;
    }
}
