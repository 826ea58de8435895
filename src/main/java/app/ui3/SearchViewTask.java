/*
 * Runnable that acts on a SearchView by action code. Code 0 calls its r(). Any other code clears
 * the data of its O adapter, but only when that adapter is a SuggestionAdapter.
 */
package app.ui3;

import adapter.DataAdapter;
import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int action;
    public final SearchView searchView;

    public SearchViewTask(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.searchView.r();
                return;
            default: {
                DataAdapter adapter = this.searchView.O;
                if (adapter instanceof SuggestionAdapter) {
                    adapter.setData(null);
                }
                return;
            }
        }
    }
}
