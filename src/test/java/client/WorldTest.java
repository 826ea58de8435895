package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import model.PolyMesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest extends GameTest {
	@Test
	public void theCachesTreeIsDrawnAroundThePlayer() throws Exception {
		session = GameSession.start().loggedIn("tess");
		Client client = session.client;
		// A minimap tap walks to 32, 30: the tree at 32, 34 then stands four tiles ahead.
		session.tap(client.minimapPanel.x2 + 78 + 36, client.minimapPanel.y2 + 76 - 27);
		session.waitFor(() -> client.localPlayer.currentY == 30 * 128 + 64);
		session.settle();
		Bitmap shown = session.activity.gameView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The same view drawn again without the objects: where the tree was, ground shows.
		session.stop();
		session.waitFor(() -> client.threadState == 0);
		for (PolyMesh object : client.world.objects) {
			client.world.scene.removeMesh(object);
		}
		client.world.draw(client.surface);
		int tree = 0;
		int same = 0;
		// Between the minimap and the inventory, above the chat lines.
		for (int y = 0; y < 280; y++) {
			for (int x = 160; x < 265; x++) {
				boolean differs = (shown.getPixel(x, y) & 0xffffff) != (client.surface.pixels[y * 512 + x] & 0xffffff);
				tree += differs ? 1 : 0;
				same += differs ? 0 : 1;
			}
		}
		assertTrue("tree pixels " + tree, tree > 300);
		assertTrue("the rest is the same world " + same, same > tree * 5);
	}

	@Test
	public void aTapOnTheGroundWalksToThePickedTile() throws Exception {
		GameServer.Player p = player("walt");
		session.waitFor(() -> session.client.localPlayer.currentX == 24 * 128 + 64);
		// Straight below the player on the screen, unturned: the path three tiles south.
		session.tap(256, 250);
		session.waitFor(() -> p.received.contains(30));
		assertEquals(24 * 128 + 64, p.x);
		assertEquals(21 * 128 + 64, p.y);
		session.waitFor(() -> session.client.localPlayer.currentY == 21 * 128 + 64);
	}
}
