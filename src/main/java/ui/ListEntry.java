package ui;

/** Told the first row shown when a scrollbar moves. */
public interface ListEntry {

	void onScroll(int row);
}
