package scene;

/**
 * The world box that the camera can see in the current frame (SoftRenderer grows it, PolyMesh
 * tests against it), the frame tick used for texture ageing, and the opaque flat span filler.
 */
public final class Bounds {
	public static int minX, maxX, minY, maxY, minZ, maxZ;
	public static long tick;

	/**
	 * Fills -negLength pixels from pixelOffset with the gradient entry for each shade (shade >> 8,
	 * 0..255), stepping the shade by shadeStep per pixel.
	 */
	public static void drawGradientSpan(int shadeStep, int negLength, int shade, int pixelOffset, int[] pixels, int[] gradient) {
		for (int i = negLength; i < 0; i++) {
			pixels[pixelOffset++] = gradient[(shade >> 8) & 0xff] & 0xffffff;
			shade += shadeStep;
		}
	}
}
