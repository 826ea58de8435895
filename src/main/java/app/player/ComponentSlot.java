package app.player;

/**
 * A sprite: width x height ARGB pixels. prepare() turns them into the renderer's form, where 0 is
 * transparent and every other value an opaque RGB colour. The other fields describe the slot a
 * sprite stands for where a window builds one by hand (the puzzle's blank tile).
 */
public final class ComponentSlot {
	public int width;
	public int height;
	public int[] pixels;
	public int id;
	public String name;
	public int flagA, flagB, flagC, flagD;
	public int[] ids;
	public int count;
	public int cost;
	private boolean prepared;

	public ComponentSlot() {
	}

	public ComponentSlot(int width, int height, int[] argb) {
		this.width = width;
		this.height = height;
		this.pixels = argb;
	}

	public void prepare() {
		if (prepared || pixels == null) {
			return;
		}
		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i];
			if ((argb >>> 24) < 128) {
				pixels[i] = 0;
			} else {
				int rgb = argb & 0xffffff;
				pixels[i] = rgb == 0 ? 1 : rgb;
			}
		}
		prepared = true;
	}
}
