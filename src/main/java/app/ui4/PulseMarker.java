/*
 * Draws a filled disc of radius 7 whose colour fades from orange back to its base colour over
 * repeated draws; x and y are the top-left of its 15-pixel square, hence the added 7.
 */
package app.ui4;

import render.Renderer;

public final class PulseMarker
{
	public int x;
	public int y;
	public int color;
	public double brightness;

	public final int getDrawX()
		{
		return 7 + x;
		}

	public final int getDrawY()
		{
		return 7 + y;
		}

	// Blends the colour further towards orange on each call and fills a circle of radius 7
	public final void draw(final Renderer canvas)
		{

		// Brightness falls by 0.1 per call within 0 to 1, so starting from 1.0 the orange share is
		// gone after ten draws.
		this.brightness = Math.max(0.0, Math.min(1.0, this.brightness + -0.1));
		final int r = this.color >> 16 & 0xff;
		final int g = this.color >> 8 & 0xff;
		final int b = this.color & 0xff;
		final int r2 = (int)(255 * this.brightness + r * (1.0 - this.brightness));
		final int g2 = (int)(165 * this.brightness + g * (1.0 - this.brightness));
		final int b2 = (int)(0 * this.brightness + b * (1.0 - this.brightness));
		final int pd = r2 << 16 | g2 << 8 | b2;
		final int cx = this.getDrawX();
		final int cy = this.getDrawY();
		final int radius = 7;
		final int radius2 = radius * radius;

		for (int dy = -radius; dy <= radius; dy++) {
			for (int dx = -radius; dx <= radius; dx++) {
				if (dx * dx + dy * dy <= radius2) {
					canvas.setPixel(cx + dx, cy + dy, pd);
				}
			}
		}
		
		
		}
}
