// Stand-in for androidx core Pools.SimplePool (renamed SimplePool in this tree): keeps up to a fixed
// number of released objects for reuse.
package util;

public final class SimplePool {

	private final Object[] pool;

	private int size;

	public SimplePool(int maxSize) {
		pool = new Object[maxSize];
	}

	// Returns false when the pool is full and the object is dropped.
	public boolean release(Object object) {
		if (size == pool.length) {
			return false;
		}
		pool[size++] = object;
		return true;
	}
}
