// Stand-in for the androidx accessibility node provider used before API 26 (renamed as H.m_2 in this
// tree): keeps the compat provider it was made for.
package H;

import app.profile.frames.TypedAdapter;

public class m_2 {

	public final TypedAdapter provider;

	public m_2(TypedAdapter provider) {
		this.provider = provider;
	}
}
