// Stand-in for a small androidx key-value collection (renamed store.ValueTable in this tree), held by
// CompositeHelper kind 7.
package store;

import java.util.HashMap;

public final class ValueTable {

	public final HashMap values = new HashMap();
}
