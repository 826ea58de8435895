// Stand-in for androidx RecyclerView ViewBoundsCheck.BoundFlags (renamed BoundsCheck in this tree):
// tests a child's start and end against the parent's start and end under a flag mask.
package recycler;

public final class BoundsCheck {

	// Result bits of one comparison, placed in one of four 4-bit groups of the mask.
	public static final int GREATER = 1, EQUAL = 2, LESS = 4;

	// Groups: child start vs parent start (shift 0), child start vs parent end (4), child end vs
	// parent start (8), child end vs parent end (12).
	public int mask;

	public int parentStart, parentEnd, childStart, childEnd;

	// A group of the mask with no bit set is not tested. A tested group passes when the
	// comparison's result bit is one of its bits.
	public boolean matches() {
		return group(0, childStart, parentStart) && group(4, childStart, parentEnd)
				&& group(8, childEnd, parentStart) && group(12, childEnd, parentEnd);
	}

	private boolean group(int shift, int child, int parent) {
		int bits = (mask >> shift) & 7;
		if (bits == 0) {
			return true;
		}
		int result = child > parent ? GREATER : child == parent ? EQUAL : LESS;
		return (bits & result) != 0;
	}
}
