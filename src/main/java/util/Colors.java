package util;

/**
 * Failure traces and the textured span fillers of the 3D renderer.
 */
public final class Colors {

	/** Attaches a call trace to a failure; the traces of the calls it passed through are chained. */
	public static RuntimeException wrap(RuntimeException cause, String trace) {
		if (cause instanceof Traced) {
			Traced traced = (Traced) cause;
			traced.trace = traced.trace + " | " + trace;
			return traced;
		}
		return new Traced(cause, trace);
	}

	public static void requireNonNull(Object value, String name) {
		if (value == null) {
			throw new NullPointerException(name + " must not be null");
		}
	}

	/** 128 x 128 texture span, opaque; shadeStep is per four pixels. */
	public static void drawLargeOpaqueSpan(int v, int uDeltaX, int w, int shade, int shadeStep, int pixelOffset, int u,
			int wDeltaX, int vDeltaX, int length, int[] texels, int[] pixels) {
		texturedSpan(pixels, pixelOffset, length, texels, u, v, w, uDeltaX, vDeltaX, wDeltaX, shade, shadeStep >> 2, true, false);
	}

	/** 128 x 128 texture span; texels of 0 are see-through. */
	public static void drawLargeTransparentSpan(int vDeltaX, int unused, int[] pixels, int w, int shade, int u, int v, int pixelOffset,
			int wDeltaX, int shadeStep, int uDeltaX, int[] texels, int length) {
		texturedSpan(pixels, pixelOffset, length, texels, u, v, w, uDeltaX, vDeltaX, wDeltaX, shade, shadeStep, true, true);
	}

	/** 64 x 64 texture span; texels of 0 are see-through. */
	public static void drawSmallTransparentSpan(int length, int w, byte unused, int uDeltaX, int wDeltaX, int shadeStep, int[] texels,
			int[] pixels, int pixelOffset, int u, int vDeltaX, int shade, int v) {
		texturedSpan(pixels, pixelOffset, length, texels, u, v, w, uDeltaX, vDeltaX, wDeltaX, shade, shadeStep, false, true);
	}

	/** 64 x 64 texture span, opaque. */
	public static void drawSmallOpaqueSpan(int shadeStep, int unused1, int vDeltaX, int v, int uDeltaX, int[] texels, int shade,
			int unused2, int u, int unused3, int[] pixels, int pixelOffset, int w, int wDeltaX, int length) {
		texturedSpan(pixels, pixelOffset, length, texels, u, v, w, uDeltaX, vDeltaX, wDeltaX, shade, shadeStep, false, false);
	}

	/**
	 * Fills length pixels from pixelOffset with a perspective-correct texture: u / w and v / w are
	 * the texel at each pixel, the deltas are per 16 pixels. The shade (x4096 small, x32768 large)
	 * picks one of the texture's four brightness levels.
	 */
	private static void texturedSpan(int[] pixels, int offset, int length, int[] texels, int u, int v, int w,
			int uDelta, int vDelta, int wDelta, int shade, int shadeStep, boolean large, boolean transparent) {
		int size = large ? 128 : 64;
		int levelShift = large ? 15 : 12;
		for (int i = 0; i < length; i++) {
			long pw = w + (long) wDelta * i / 16;
			if (pw == 0) {
				pw = 1;
			}
			int tu = (int) ((u + (long) uDelta * i / 16) / pw) & size - 1;
			int tv = (int) ((v + (long) vDelta * i / 16) / pw) & size - 1;
			int level = Math.max(0, Math.min(3, shade >> levelShift));
			int c = texels[level * size * size + tv * size + tu];
			if (!transparent || c != 0) {
				pixels[offset + i] = c;
			}
			shade += shadeStep;
		}
	}

	/** A failure with the call traces it passed through. */
	public static final class Traced extends RuntimeException {
		public String trace;

		Traced(Throwable cause, String trace) {
			super(cause);
			this.trace = trace;
		}

		@Override
		public String getMessage() {
			return trace + " | " + getCause();
		}
	}
}
