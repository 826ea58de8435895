// Stand-in for androidx SimpleArrayMap (renamed as l.k_2 in this tree): TypefaceLoader only makes one.
package l;

import java.util.HashMap;

public final class k_2 extends HashMap {

	public k_2(int capacity) {
		super(capacity);
	}
}
