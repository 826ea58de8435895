// Stand-in for the appcompat search suggestions adapter (renamed as app.ui3.SuggestionAdapter in this
// tree): the DataAdapter kind whose data SearchViewTask clears.
package app.ui3;

import adapter.DataAdapter;

public class SuggestionAdapter extends DataAdapter {
}
