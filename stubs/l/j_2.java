// Stand-in for androidx LruCache (renamed as l.j_2 in this tree): a bounded map that drops the least
// recently used entry when full; a reads and b stores.
package l;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class j_2 {

	private final int maxSize;
	private final LinkedHashMap map = new LinkedHashMap(0, 0.75f, true);

	public j_2(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized Object a(Object key) {
		return map.get(key);
	}

	public synchronized Object b(Object key, Object value) {
		Object previous = map.put(key, value);
		Iterator entries = map.entrySet().iterator();
		while (map.size() > maxSize && entries.hasNext()) {
			entries.next();
			entries.remove();
		}
		return previous;
	}
}
