/* Stand-in for the outside network library: a response. */
package anetwork.channel;

public interface Response {

    int getStatusCode();
}
