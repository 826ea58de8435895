// Stand-in for Material internal ViewUtils.RelativePadding (renamed RelativePadding in this tree): a
// view's start, end and bottom padding as it was before any insets were applied.
package viewutil;

public final class RelativePadding {

	public int start, end, bottom;

	public RelativePadding(int start, int end, int bottom) {
		this.start = start;
		this.end = end;
		this.bottom = bottom;
	}
}
