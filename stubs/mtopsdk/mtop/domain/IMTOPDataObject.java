/* Stand-in for the outside mtop SDK: the marker of a request or response data object. */
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
