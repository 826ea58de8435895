// Stand-in for the androidx core content-info wrapper (renamed as G.g_2 in this tree): holds the
// built payload that a builder's i() returns.
package G;

public final class g_2 {

	public final f_2 payload;

	public g_2(f_2 payload) {
		this.payload = payload;
	}
}
