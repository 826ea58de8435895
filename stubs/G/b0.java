// Stand-in for the androidx window-insets-animation bounds (renamed as G.b0 in this tree): only a
// parameter type of CallbackRunner, which does not keep it.
package G;

public final class b0 {
}
