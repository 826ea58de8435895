package model;

/** One scan line of a polygon: left and right x (8.8 fixed point) and the shade at each end (x256). */
public final class Span {
	public int leftX;
	public int rightX;
	public int leftShade;
	public int rightShade;
}
