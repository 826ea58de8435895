package util;

/** Shared lookup tables. */
public final class MathTables {

	/** masks[n] has the low n bits set. */
	public static final int[] masks = new int[33];

	/** 1024 steps a turn, scaled by 32768: sine at [a], cosine at [a + 1024]. */
	public static final int[] sinCos = new int[2048];

	/** 256 steps a turn, scaled by 32768: sine at [a], cosine at [a + 256]. */
	public static final int[] sinCos256 = new int[512];

	/** fadeTable[i] is i at 7/8 brightness, the first darker level of a texture. */
	public static final int[] fadeTable = new int[256];

	static {
		for (int n = 0; n < 32; n++) {
			masks[n] = (1 << n) - 1;
		}
		masks[32] = -1;
		for (int a = 0; a < 1024; a++) {
			sinCos[a] = (int) (32768.0 * Math.sin(a * Math.PI / 512.0));
			sinCos[a + 1024] = (int) (32768.0 * Math.cos(a * Math.PI / 512.0));
		}
		for (int a = 0; a < 256; a++) {
			sinCos256[a] = (int) (32768.0 * Math.sin(a * Math.PI / 128.0));
			sinCos256[a + 256] = (int) (32768.0 * Math.cos(a * Math.PI / 128.0));
			fadeTable[a] = a - (a >>> 3);
		}
	}
}
