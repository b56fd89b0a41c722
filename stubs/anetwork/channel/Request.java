/* Stand-in for the outside network library: a request. */
package anetwork.channel;

public interface Request {

    String getUrl();

    void setFollowRedirects(boolean followRedirects);

    boolean getFollowRedirects();

    void setConnectTimeout(int timeout);

    int getConnectTimeout();

    void setReadTimeout(int timeout);

    int getReadTimeout();
}
