// Stand-in for a merged androidx helper (renamed common.Holder in this tree) that holds one value:
// built with a size by the FragmentManager role of CompositeHelper, with its owner elsewhere, and
// kept as the span factory of the emoji span callback.
package common;

public final class Holder {

	public final Object value;

	public Holder(int size) {
		value = size;
	}

	public Holder(Object owner) {
		value = owner;
	}
}
