// Stand-in for androidx core Insets (renamed InsetValues in this tree): four inset sizes in pixels.
package graphics;

public final class InsetValues {

	public final int left, top, right, bottom;

	public InsetValues(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public String toString() {
		return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "}";
	}
}
