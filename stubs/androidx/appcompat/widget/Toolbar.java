// Stand-in for appcompat Toolbar (shrunk names as in this tree): K is the presenter of the expanded
// action view, null when none is shown.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import app.ui3.ExpandedItemPresenter;

public class Toolbar extends FrameLayout {

	public ExpandedItemPresenter K;

	public Toolbar(Context context) {
		super(context);
	}
}
