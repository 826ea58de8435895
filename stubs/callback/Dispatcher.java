// Stand-in for a merged androidx helper (renamed callback.Dispatcher in this tree): built as
// Dispatcher(kind, owner), in the place of RecyclerView's OpReorderer for an AdapterHelper, of
// AdapterHelper.Callback, and of emoji2's SpanFactory.
package callback;

public final class Dispatcher {

	public final int kind;

	public final Object owner;

	public Dispatcher(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}
}
