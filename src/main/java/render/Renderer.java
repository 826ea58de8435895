package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.player.ComponentSlot;

/**
 * The 2D pixel surface of the game screen: width x (height + 12) RGB pixels, drawn into by the
 * windows, the menus and the 3D renderer, and pushed to the view by GameActivity.drawFrame.
 * Text takes the colour codes the strings carry: "@red@" style names and "<col=decimal rgb>".
 */
public class Renderer {

	/** Font sizes in pixels and weights, by font index 0-7. */
	private static final int[] FONT_SIZES = {11, 12, 12, 13, 14, 16, 20, 24};
	private static final boolean[] FONT_BOLD = {false, true, false, true, true, true, true, true};
	private static final Font[] fonts = new Font[FONT_SIZES.length];

	public final int width;
	public final int height;
	public final int[] pixels;
	/** The sprite table: interface icons, map icons and item pictures, by index. */
	public ComponentSlot[] sprites = new ComponentSlot[4096];
	/** The map picture drawMinimap shows: three pixels a tile, from world point 0, 0. */
	public ComponentSlot minimap;

	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;

	public Renderer(int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * (height + 12)];
		setBounds(0, width, height + 12, 0);
	}

	/** Restricts drawing to left <= x < right, top <= y < bottom. */
	public void setBounds(int left, int right, int bottom, int top) {
		clipLeft = Math.max(0, left);
		clipRight = Math.min(width, right);
		clipTop = Math.max(0, top);
		clipBottom = Math.min(height + 12, bottom);
	}

	public void clear() {
		java.util.Arrays.fill(pixels, 0);
	}

	private void blend(int index, int color, int alpha) {
		if (alpha >= 256) {
			pixels[index] = color & 0xffffff;
			return;
		}
		int dst = pixels[index];
		int inv = 256 - alpha;
		int r = ((color >> 16 & 0xff) * alpha + (dst >> 16 & 0xff) * inv) >> 8;
		int g = ((color >> 8 & 0xff) * alpha + (dst >> 8 & 0xff) * inv) >> 8;
		int b = ((color & 0xff) * alpha + (dst & 0xff) * inv) >> 8;
		pixels[index] = r << 16 | g << 8 | b;
	}

	public void setPixel(int x, int y, int color) {
		if (x >= clipLeft && x < clipRight && y >= clipTop && y < clipBottom) {
			pixels[y * width + x] = color & 0xffffff;
		}
	}

	/** Fills a box with color at alpha 0 (invisible) to 256 (opaque). */
	public void fillRect(int x, int y, int w, int h, int color, int alpha) {
		int x0 = Math.max(x, clipLeft);
		int x1 = Math.min(x + w, clipRight);
		int y0 = Math.max(y, clipTop);
		int y1 = Math.min(y + h, clipBottom);
		for (int py = y0; py < y1; py++) {
			for (int px = x0; px < x1; px++) {
				blend(py * width + px, color, alpha);
			}
		}
	}

	public void fillRect(int x, int y, int w, int h, int color) {
		fillRect(x, y, w, h, color, 256);
	}

	/** Like fillRect, darkening from full colour at the top to two thirds at the bottom. */
	public void fillRectShaded(int x, int y, int w, int h, int color, int alpha) {
		for (int row = 0; row < h; row++) {
			int shade = 256 - row * 85 / Math.max(1, h);
			int r = (color >> 16 & 0xff) * shade >> 8;
			int g = (color >> 8 & 0xff) * shade >> 8;
			int b = (color & 0xff) * shade >> 8;
			fillRect(x, y + row, w, 1, r << 16 | g << 8 | b, alpha);
		}
	}

	/** A vertical gradient from top to bottom colour. */
	public void drawGradient(int x, int y, int w, int h, int top, int bottom) {
		for (int row = 0; row < h; row++) {
			int f = row * 256 / Math.max(1, h);
			int r = ((top >> 16 & 0xff) * (256 - f) + (bottom >> 16 & 0xff) * f) >> 8;
			int g = ((top >> 8 & 0xff) * (256 - f) + (bottom >> 8 & 0xff) * f) >> 8;
			int b = ((top & 0xff) * (256 - f) + (bottom & 0xff) * f) >> 8;
			fillRect(x, y + row, w, 1, r << 16 | g << 8 | b);
		}
	}

	/** The outline of a box; note the order x, width, y, height. */
	public void drawRect(int x, int w, int y, int h, int color) {
		drawHLine(x, y, w, color);
		drawHLine(x, y + h - 1, w, color);
		drawVLine(x, y, color, h);
		drawVLine(x + w - 1, y, color, h);
	}

	public void drawHLine(int x, int y, int length, int color) {
		fillRect(x, y, length, 1, color);
	}

	public void drawVLine(int x, int y, int color, int length) {
		fillRect(x, y, 1, length, color);
	}

	public void fillCircle(int x, int y, int radius, int color, int alpha) {
		for (int dy = -radius; dy <= radius; dy++) {
			int py = y + dy;
			if (py < clipTop || py >= clipBottom) {
				continue;
			}
			int span = (int) Math.sqrt(radius * radius - dy * dy);
			for (int px = Math.max(x - span, clipLeft); px <= x + span && px < clipRight; px++) {
				blend(py * width + px, color, alpha);
			}
		}
	}

	/** Draws the sprite at its size with its top left corner at x, y. */
	public void drawSprite(ComponentSlot sprite, int x, int y) {
		if (sprite == null || sprite.pixels == null) {
			return;
		}
		sprite.prepare();
		for (int row = 0; row < sprite.height; row++) {
			int py = y + row;
			if (py < clipTop || py >= clipBottom) {
				continue;
			}
			for (int col = 0; col < sprite.width; col++) {
				int px = x + col;
				int c = sprite.pixels[row * sprite.width + col];
				if (c != 0 && px >= clipLeft && px < clipRight) {
					pixels[py * width + px] = c;
				}
			}
		}
	}

	/**
	 * Draws the sprite centred on x, y, scaled by scale / 128 and turned by angle (256 steps a
	 * turn); note that y comes first.
	 */
	public void drawSprite(ComponentSlot sprite, int y, int x, int scale, int angle) {
		if (sprite == null || sprite.pixels == null || scale <= 0) {
			return;
		}
		sprite.prepare();
		double theta = (angle & 0xff) * Math.PI / 128.0;
		double cos = Math.cos(theta) * 128.0 / scale;
		double sin = Math.sin(theta) * 128.0 / scale;
		int reach = (int) (Math.hypot(sprite.width, sprite.height) * scale / 256.0) + 1;
		for (int dy = -reach; dy <= reach; dy++) {
			int py = y + dy;
			if (py < clipTop || py >= clipBottom) {
				continue;
			}
			for (int dx = -reach; dx <= reach; dx++) {
				int px = x + dx;
				if (px < clipLeft || px >= clipRight) {
					continue;
				}
				int sx = (int) Math.floor(dx * cos + dy * sin + sprite.width / 2.0);
				int sy = (int) Math.floor(dy * cos - dx * sin + sprite.height / 2.0);
				if (sx >= 0 && sy >= 0 && sx < sprite.width && sy < sprite.height) {
					int c = sprite.pixels[sy * sprite.width + sx];
					if (c != 0) {
						pixels[py * width + px] = c;
					}
				}
			}
		}
	}

	/**
	 * Draws the sprite scaled into w x h. A nonzero tint colours the grey pixels, which item
	 * pictures leave grey where their colour goes; the other arguments are not used here.
	 */
	public void drawSprite(ComponentSlot sprite, int x, int y, int w, int h, int tint, int unused1, boolean unused2,
			int unused3, int unused4, int unused5, int unused6) {
		if (sprite == null || sprite.pixels == null || w <= 0 || h <= 0) {
			return;
		}
		sprite.prepare();
		for (int row = 0; row < h; row++) {
			int py = y + row;
			if (py < clipTop || py >= clipBottom) {
				continue;
			}
			int sy = row * sprite.height / h;
			for (int col = 0; col < w; col++) {
				int px = x + col;
				if (px < clipLeft || px >= clipRight) {
					continue;
				}
				int c = sprite.pixels[sy * sprite.width + col * sprite.width / w];
				if (c == 0) {
					continue;
				}
				if (tint != 0) {
					int r = c >> 16 & 0xff;
					int g = c >> 8 & 0xff;
					int b = c & 0xff;
					if (r == g && g == b) {
						c = (tint >> 16 & 0xff) * r >> 8 << 16 | (tint >> 8 & 0xff) * g >> 8 << 8 | (tint & 0xff) * b >> 8;
					}
				}
				pixels[py * width + px] = c & 0xffffff;
			}
		}
	}

	/**
	 * A sprite of the 3D scene: sprites[spriteId] scaled into w x h, its top row shifted by lean
	 * against its bottom row. scale and tag describe the projection and are not needed to draw.
	 */
	public void drawSprite(int spriteId, int x, int y, int w, int h, int scale, int lean, int tag) {
		if (spriteId < 0 || spriteId >= sprites.length || h <= 0) {
			return;
		}
		ComponentSlot sprite = sprites[spriteId];
		if (sprite == null || sprite.pixels == null || w <= 0) {
			return;
		}
		sprite.prepare();
		// Row by row, each from its own row of the picture, shifted by its share of the lean.
		for (int row = Math.max(0, clipTop - y); row < h && y + row < clipBottom; row++) {
			int shift = lean * (h - row) / h;
			int from = row * sprite.height / h * sprite.width;
			for (int col = Math.max(0, clipLeft - x - shift); col < w && x + shift + col < clipRight; col++) {
				int c = sprite.pixels[from + col * sprite.width / w];
				if (c != 0) {
					pixels[(y + row) * width + x + shift + col] = c;
				}
			}
		}
	}

	/**
	 * Draws the map picture turned by angle (the minimap's angle plus a quarter turn) and scaled by
	 * scale / 128, with world point 6040, 6040 at posX, posY; note that y comes first.
	 */
	public void drawMinimap(int posY, int posX, int scale, int angle) {
		ComponentSlot map = minimap;
		if (map == null || map.pixels == null || scale <= 0) {
			return;
		}
		map.prepare();
		// The minimap turns its dots by a matrix whose entries are the table values it calls cos
		// and sin; that matrix is its own inverse, so the same entries map screen back to world.
		double theta = (1024 - (angle - 64 & 0xff) * 4 & 0x3ff) * Math.PI / 512.0;
		double tableCos = Math.sin(theta);
		double tableSin = Math.cos(theta);
		double unit = 128.0 / scale;
		double anchor = 6040 * 3 / 128.0;
		for (int py = clipTop; py < clipBottom; py++) {
			for (int px = clipLeft; px < clipRight; px++) {
				double dx = (px - posX) * unit;
				double dy = (py - posY) * unit;
				int sx = (int) Math.floor(dx * tableSin + dy * tableCos + anchor);
				int sy = (int) Math.floor(dx * tableCos - dy * tableSin + anchor);
				if (sx >= 0 && sy >= 0 && sx < map.width && sy < map.height) {
					int c = map.pixels[sy * map.width + sx];
					if (c != 0) {
						pixels[py * width + px] = c;
					}
				}
			}
		}
	}

	/** Blends a flat span of a see-through face half over what is already drawn. */
	public static void blendGradientSpan(int shade, int negLength, int shadeStep, int pixelOffset, int[] gradient, int[] pixels) {
		for (int i = negLength; i < 0; i++) {
			int c = gradient[(shade >> 8) & 0xff];
			pixels[pixelOffset] = ((c & 0xfefefe) >> 1) + ((pixels[pixelOffset] & 0xfefefe) >> 1);
			pixelOffset++;
			shade += shadeStep;
		}
	}

	/** The line height of a font. */
	public static int fontHeight(int font) {
		return font(font).lineHeight;
	}

	/** The drawn width of text, colour codes left out. */
	public static int textWidth(String text, int font) {
		Font f = font(font);
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			int skip = codeLength(text, i);
			if (skip > 0) {
				i += skip - 1;
			} else {
				w += f.glyph(text.charAt(i)).advance;
			}
		}
		return w;
	}

	/**
	 * Draws text with its baseline at y, in color until a colour code changes it. A nonzero
	 * shadow draws it in black one pixel down and right first.
	 */
	public void drawString(int x, int y, int font, String text, int color, int shadow) {
		if (text == null) {
			return;
		}
		if (shadow != 0) {
			drawText(x + 1, y + 1, font(font), text, 0, true);
		}
		drawText(x, y, font(font), text, color, false);
	}

	/** drawString centred on x. */
	public void drawCenteredText(int x, String text, int color, int shadow, int font, int y) {
		if (text != null) {
			drawString(x - textWidth(text, font) / 2, y, font, text, color, shadow);
		}
	}

	private void drawText(int x, int y, Font f, String text, int color, boolean fixedColor) {
		int base = color;
		for (int i = 0; i < text.length(); i++) {
			int skip = codeLength(text, i);
			if (skip > 0) {
				if (!fixedColor) {
					// "</col>" goes back to the colour the text started in.
					color = skip == 6 && text.startsWith("</col>", i) ? base : codeColor(text, i, skip, color);
				}
				i += skip - 1;
				continue;
			}
			Glyph g = f.glyph(text.charAt(i));
			int top = y - f.ascent;
			for (int row = 0; row < g.height; row++) {
				int py = top + row;
				if (py < clipTop || py >= clipBottom) {
					continue;
				}
				for (int col = 0; col < g.width; col++) {
					int px = x + col;
					int a = g.alpha[row * g.width + col];
					if (a != 0 && px >= clipLeft && px < clipRight) {
						blend(py * width + px, color, a + 1);
					}
				}
			}
			x += g.advance;
		}
	}

	/** The length of the colour code at i, or 0 when none starts there. */
	private static int codeLength(String text, int i) {
		char c = text.charAt(i);
		if (c == '@' && i + 4 < text.length() && text.charAt(i + 4) == '@') {
			return 5;
		}
		if (c == '<' && text.startsWith("</col>", i)) {
			return 6;
		}
		if (c == '<' && text.startsWith("<col=", i)) {
			int end = text.indexOf('>', i);
			if (end > 0) {
				return end - i + 1;
			}
		}
		return 0;
	}

	private static int codeColor(String text, int i, int length, int current) {
		if (text.charAt(i) == '<') {
			try {
				return Integer.parseInt(text.substring(i + 5, i + length - 1));
			} catch (NumberFormatException e) {
				return current;
			}
		}
		switch (text.substring(i + 1, i + 4)) {
			case "red": return 0xff0000;
			case "gre": return 0x00ff00;
			case "whi": return 0xffffff;
			case "yel": return 0xffff00;
			case "lre": return 0xff9040;
			case "cya": return 0x00ffff;
			case "ora": return 0xff8000;
			case "bla": return 0x000000;
			default: return current;
		}
	}

	private static synchronized Font font(int index) {
		if (index < 0 || index >= fonts.length) {
			index = 1;
		}
		if (fonts[index] == null) {
			fonts[index] = new Font(FONT_SIZES[index], FONT_BOLD[index]);
		}
		return fonts[index];
	}

	/** A glyph's coverage, 0-255 a pixel, and how far the pen moves after it. */
	private static final class Glyph {
		int width;
		int height;
		int advance;
		int[] alpha;
	}

	/** Glyphs drawn once each by the platform's font into coverage masks. */
	private static final class Font {
		final Paint paint = new Paint();
		final int ascent;
		final int lineHeight;
		final Glyph[] glyphs = new Glyph[256];

		Font(int size, boolean bold) {
			paint.setAntiAlias(true);
			paint.setTextSize(size);
			paint.setColor(Color.WHITE);
			paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			int a = -metrics.ascent;
			ascent = a > 0 ? a : size;
			int h = metrics.descent - metrics.ascent;
			lineHeight = h > 0 ? h : size + 2;
		}

		synchronized Glyph glyph(char c) {
			int key = c & 0xff;
			Glyph g = glyphs[key];
			if (g == null) {
				g = new Glyph();
				String s = String.valueOf((char) key);
				float measured = paint.measureText(s);
				g.advance = Math.max(1, Math.round(measured));
				g.width = g.advance + 2;
				g.height = lineHeight;
				g.alpha = new int[g.width * g.height];
				Bitmap bitmap = Bitmap.createBitmap(g.width, g.height, Bitmap.Config.ARGB_8888);
				new Canvas(bitmap).drawText(s, 0, ascent, paint);
				int[] argb = new int[g.width * g.height];
				bitmap.getPixels(argb, 0, g.width, 0, 0, g.width, g.height);
				for (int i = 0; i < argb.length; i++) {
					g.alpha[i] = argb[i] >>> 24;
				}
				bitmap.recycle();
				glyphs[key] = g;
			}
			return g;
		}
	}
}
