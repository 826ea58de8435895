// Stand-in for androidx core OnApplyWindowInsetsListener (renamed InsetsListener in this tree).
package viewcompat;

import android.view.View;

public interface InsetsListener {

	InsetsHolder applyWindowInsets(View view, InsetsHolder insets);
}
