// Stand-in for androidx RecyclerView ViewBoundsCheck.Callback as a LayoutManager builds it (renamed
// ViewBoundsCallback in this tree): the layout to scan and the axis to measure along.
package recycler;

public final class ViewBoundsCallback {

	public final LayoutManager layout;

	// 0 measures along x, anything else along y.
	public final int orientation;

	public ViewBoundsCallback(LayoutManager layout, int orientation) {
		this.layout = layout;
		this.orientation = orientation;
	}
}
