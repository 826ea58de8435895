// Stand-in for the ConstraintLayout styleable arrays (renamed as constraint.StyleableIds in this
// tree): the attribute ids whose positions the readers test. The library's own attributes are not
// compiled into this build, so they have no ids and their places hold 0, which matches nothing;
// the framework attributes stand at the positions the callers name.
package constraint;

public final class StyleableIds {

	/** 6 = visibility, 13 = elevation (ConstraintHelper). */
	public static final int[] LAYOUT = {0, 0, 0, 0, 0, 0, android.R.attr.visibility, 0, 0, 0, 0, 0, 0,
			android.R.attr.elevation};

	/** 0 animate-relative-to, 1 draw path, 2 path rotate, 3 stagger, 4 path arc, 5 easing (MotionAttributes). */
	public static final int[] MOTION = {0, 0, 0, 0, 0, 0};

	/** 0 = id, 1 = the constraint layout resource (ByteBuffer2). */
	public static final int[] idAndLayout = {android.R.attr.id, 0};

	private StyleableIds() {
	}
}
