// Stand-in for androidx RecyclerView ChildHelper.Bucket (renamed Bucket in this tree): one bit per
// child, set for hidden children.
package recycler;

import java.util.BitSet;

public final class Bucket {

	public final BitSet bits = new BitSet();

	public boolean get(int index) {
		return bits.get(index);
	}

	// Set bits below index.
	public int countOnesBefore(int index) {
		return bits.get(0, index).cardinality();
	}

	@Override
	public String toString() {
		return bits.toString();
	}
}
