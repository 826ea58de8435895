// Stand-in for androidx SafeIterableMap (renamed as app.cache.AbstractCache in this tree): entries
// (LinkedEntry) in a doubly linked list; get finds one by key and remove unlinks it.
package app.cache;

public class AbstractCache {

	public LinkedEntry start;
	public LinkedEntry end;

	public LinkedEntry get(Object key) {
		return find(key);
	}

	/** Returns the removed entry's value, or null when the key is absent. */
	public Object remove(Object key) {
		LinkedEntry entry = find(key);
		if (entry == null) {
			return null;
		}
		if (entry.prev != null) {
			entry.prev.next = entry.next;
		} else {
			start = entry.next;
		}
		if (entry.next != null) {
			entry.next.prev = entry.prev;
		} else {
			end = entry.prev;
		}
		entry.prev = null;
		entry.next = null;
		return entry.value;
	}

	private LinkedEntry find(Object key) {
		LinkedEntry entry = start;
		while (entry != null && !entry.key.equals(key)) {
			entry = entry.next;
		}
		return entry;
	}
}
