// Stand-in for the androidx accessibility node provider used from API 26 on (renamed as H.n_2 in
// this tree): keeps the compat provider it was made for.
package H;

import app.profile.frames.TypedAdapter;

public final class n_2 extends m_2 {

	public n_2(TypedAdapter provider) {
		super(provider);
	}
}
