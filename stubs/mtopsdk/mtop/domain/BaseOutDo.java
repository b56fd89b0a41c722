/* Stand-in for the outside mtop SDK: the base of a response, whose data the caller reads. */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    public abstract Object getData();
}
