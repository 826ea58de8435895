// Stand-in for the androidx core content-info interface (renamed as G.f_2 in this tree): the clip,
// source, flags and, from API 31 on, the platform ContentInfo of a built payload.
package G;

import android.content.ClipData;
import android.view.ContentInfo;

public interface f_2 {

	ClipData g();

	int e();

	int m();

	ContentInfo r();
}
