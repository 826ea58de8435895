// Stand-in for appcompat SearchView (shrunk names as in this tree): O is the suggestions adapter and
// r() refreshes the view's focused look.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import adapter.DataAdapter;

public class SearchView extends LinearLayout {

	public DataAdapter O;

	public SearchView(Context context) {
		super(context);
	}

	public void r() {
		refreshDrawableState();
		invalidate();
	}
}
