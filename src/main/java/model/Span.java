package model;

/** One scan line of a polygon: left and right x (8.8 fixed point) and the shade at each end (x256). */
public final class Span {
	public int minDepth;
	public int maxDepth;
	public int minU;
	public int maxU;
}
