// Stand-in for the androidx emoji metadata-loader callback (renamed as v1.b_2 in this tree): only the
// parameter type of TypedAdapter.q and Q.k_2.
package v1;

public abstract class b_2 {
}
