// Stand-in for the androidx core content-info builder interface (renamed as G.d in this tree; also
// the role DragDropHelper names): flags, link URI and extras are set on it, and i() builds the result.
package G;

import android.net.Uri;
import android.os.Bundle;

public interface d {

	void u(int flags);

	void d(Uri linkUri);

	void b(Bundle extras);

	g_2 i();
}
