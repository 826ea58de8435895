// Stand-in for the androidx menu host (renamed as app.ui3.O0_2 in this tree): only the parameter type
// of TypedAdapter(O0_2), which does not keep it.
package app.ui3;

public interface O0_2 {
}
