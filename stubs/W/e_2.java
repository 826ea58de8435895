// Stand-in for the androidx profileinstaller diagnostics interface (renamed as W.e_2 in this tree):
// j reports a result code with its data, n a diagnostic.
package W;

import java.io.Serializable;

public interface e_2 {

	void j(int resultCode, Serializable result);

	void n();
}
