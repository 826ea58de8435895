/*
 * Draws a bar filled by game.batchDone out of game.batchTotal, with a "done/total" label centred
 * near its bottom edge.
 */
package game;

import client.Client;
import render.Renderer;
import ui.dialog.BatchDialogState;
import ui.dialog.Widget;

/** The bar of the batch progress dialog: how many of the batch's actions are done. */
public final class ProgressWidget extends Widget {
	public final BatchDialogState state;

	public ProgressWidget(BatchDialogState state, Client game, int kind) {
		super(game);
		this.state = state;
		this.width = 125;
		this.height = 12;
	}

	@Override
	public void draw(Renderer r) {
		int left = screenX();
		int top = screenY();
		// Clamping keeps the division defined and the fill within width: batchDone 5 of batchTotal
		// 0 gives total 1, done 1, a full bar reading "1/1".
		int total = Math.max(1, game.batchTotal);
		int done = Math.min(game.batchDone, total);
		r.fillRect(left, top, width, height, 0x404040, 256);
		r.fillRect(left, top, width * done / total, height, 0x00a000, 256);
		r.drawCenteredText(left + width / 2, done + "/" + total, 0xffffff, 1, 0, top + height - 2);
	}
}
