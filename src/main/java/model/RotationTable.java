package model;

/** 2048 steps a turn, scaled by 65536; PolyMesh reads every eighth entry for its 256-step angles. */
final class RotationTable {

	static final int[] sin = new int[2048];
	static final int[] cos = new int[2048];

	static {
		for (int a = 0; a < 2048; a++) {
			sin[a] = (int) (65536.0 * Math.sin(a * Math.PI / 1024.0));
			cos[a] = (int) (65536.0 * Math.cos(a * Math.PI / 1024.0));
		}
	}
}
