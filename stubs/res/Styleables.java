// Stand-in for the androidx appcompat TextView styleable (renamed Styleables.TEXT_VIEW in this tree).
// Index 14 is the emoji-compat switch. The app declares none of these attributes, so every entry is
// 0 and each read falls back to its default.
package res;

public final class Styleables {

	public static final int[] TEXT_VIEW = new int[15];
}
