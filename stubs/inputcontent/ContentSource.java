// Stand-in for androidx core InputContentInfoCompat's implementation interface (renamed
// ContentSource in this tree): the content URI, description and link URI of content sent by a
// keyboard; getExtra gives the platform object (none here), reset stands for the permission call
// that the plain implementation leaves empty.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentSource {

	ClipDescription getDescription();

	Uri getContentUri();

	Uri getLinkUri();

	Object getExtra();

	void reset();
}
