/*
 * Starts a fresh session with the item registry emptied and waits until the client has built its
 * menu. It then checks that items, NPCs, drops, sprites, the minimap and a map cell were all
 * filled from the loaded cache.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import registry.ItemRegistry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheLoadTest extends GameTest {
	@Test
	public void theClientLoadsTheSyncedCache() throws Exception {
		// Emptying the registry first makes the count of 1200 come from this load alone.
		ItemRegistry.items.clear();
		session = GameSession.start();
		session.waitFor(() -> session.client.menu != null);
		// The records of items.txt, stored bzip2-compressed in config.jag, passed through the decoder.
		assertEquals("Coins", ItemRegistry.getItem(0).name);
		assertEquals(1200, ItemRegistry.items.size());
		assertEquals("Chicken", ItemRegistry.getNpc(0).name);
		assertEquals(2, ItemRegistry.getDrops(0).length);
		assertEquals(48, session.client.surface.sprites[200].width);
		assertNotNull(session.client.surface.minimap);
		assertNotNull(session.client.mapCells.getCell(47, 47));
	}
}
