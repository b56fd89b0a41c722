/* Stand-in for the outside network library: a plain request. */
package anetwork.channel.entity;

import anetwork.channel.Request;

/**
 * This stub keeps only the URL, redirects and timeouts, whereas the library's request also holds a
 * method, headers and a body.
 */
public class RequestImpl implements Request {

    private final String url;
    private boolean followRedirects;
    private int connectTimeout;
    private int readTimeout;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }
}
