// Stand-in for a small androidx collection built with an initial size (renamed store.FontLock in
// this tree), held by CompositeHelper kind 7.
package store;

public final class FontLock {

	public final int capacity;

	public FontLock(int capacity) {
		this.capacity = capacity;
	}
}
