// Stand-in for the androidx emoji metadata-loader interface (renamed as Q.h_2 in this tree): q starts
// loading and reports to the callback.
package Q;

import v1.b_2;

public interface h_2 {

	void q(b_2 callback);
}
