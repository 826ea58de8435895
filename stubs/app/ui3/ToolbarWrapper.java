// Stand-in for the appcompat toolbar decor wrapper (renamed as app.ui3.ToolbarWrapper in this tree):
// the toolbar it wraps and the window callback, null when none is set.
package app.ui3;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class ToolbarWrapper {

	public Toolbar toolbar;
	public Window.Callback callback;
}
