// Stand-in for the androidx emoji TextView helper (renamed as S.g_2 in this tree): keeps the text view
// it serves.
package S;

import android.widget.TextView;

public final class g_2 {

	public final TextView textView;

	public g_2(TextView textView) {
		this.textView = textView;
	}
}
