package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.cache.Archive;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class UpdateServerTest {

	@Test
	public void theServedArchivesReadBackThroughTheClientsArchive() throws Exception {
		UpdateServer.start();
		Map<String, byte[]> files = UpdateServer.files();
		assertEquals(Set.of("config.jag", "media.jag", "models.jag", "npc_drops.jag"), files.keySet());

		byte[] packed = files.get("config.jag");
		// The first entry, items.txt, is stored bzip2-compressed: its stored size differs from its size.
		assertNotEquals(ByteBuffer.wrap(packed).getInt(6), ByteBuffer.wrap(packed).getInt(10));
		Archive config = new Archive(packed);
		String items = new String(config.getFile(Archive.hashName("items.txt")), StandardCharsets.UTF_8);
		assertTrue(items.startsWith(new String(Files.readAllBytes(Paths.get("stubs/data/items.txt")), StandardCharsets.UTF_8)));
		assertTrue(items.endsWith("\nItem 1199|An item.|209|0|0|0|0|-1|-1|\n"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/npcs.txt")), config.getFile(Archive.hashName("npcs.txt")));
		assertEquals(48 * 48 * 10, config.getFile(Archive.hashName("map.dat")).length);

		Archive media = new Archive(files.get("media.jag"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/200.png")), media.getFile(Archive.hashName("200.png")));
		// Chicken (0) drops Bones (4) and a Feather (9): u16 count, then (itemId, 1, 1) each.
		ByteBuffer drops = ByteBuffer.wrap(new Archive(files.get("npc_drops.jag")).getFile(Archive.hashName("0.dat")));
		assertEquals(2, drops.getShort());
		assertEquals(4, drops.getInt(2));
		assertEquals(9, drops.getInt(14));
	}
}
