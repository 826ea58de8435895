package client;

import app.cache.Archive;
import app.player.ComponentSlot;
import app.player.PlayerFlags;
import app.ui.EventTask;
import debug.SoftRenderer;
import model.PolyMesh;
import render.Renderer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3D world around the player, drawn by SoftRenderer into the surface under the UI: the ground
 * of the 48 x 48 map cells (grass textured, path and water flat), the cache's tree model at tree
 * cells and a stone shape at the other objects' cells (rock, altar, anvil, fire), and the NPCs and
 * players the server sends as billboard sprites. World X is the map's x and world Z its y (128
 * units a tile); y is height, negative up. The camera looks at the player from behind, turned by
 * Client.cameraAngle as the minimap is; the volume keys zoom. A tap on the ground is picked in the
 * next frame and walks there.
 */
public final class World {
	/** World units a tile. */
	static final int TILE = 128;
	/** The ground is cut into meshes of 8 x 8 tiles, so the view box leaves out those behind. */
	static final int CHUNK = 8;
	/** The figure pictures' slots in the sprite table: NPC, other player, this player. */
	static final int FIGURES = 4000;
	static final int GRASS = -1 - (6 << 10 | 18 << 5 | 5);
	static final int PATH = -1 - (20 << 10 | 15 << 5 | 8);
	static final int WATER = -1 - (4 << 10 | 9 << 5 | 26);
	/** The colours of the stone shapes of the map's objects 2 on: rock, altar, anvil, fire. */
	static final int[] STONES = {-1 - (14 << 10 | 14 << 5 | 13), -1 - (28 << 10 | 28 << 5 | 26),
			-1 - (6 << 10 | 6 << 5 | 7), -1 - (31 << 10 | 14 << 5 | 2)};
	/** The camera looks down 80 of the 1024 steps of a turn (28 degrees). */
	static final int PITCH = 1024 - 80;

	private final Client client;
	public final SoftRenderer scene;
	private final PolyMesh[] ground = new PolyMesh[(48 / CHUNK) * (48 / CHUNK)];
	/** The tile (x * 48 + y) of each face of each ground mesh. */
	private final int[][] groundTiles = new int[ground.length][CHUNK * CHUNK];
	/** The meshes of the objects placed at their cells: trees and rocks. */
	final List<PolyMesh> objects = new ArrayList<>();
	/** The camera's distance from the player. */
	public int zoom = 1600;
	/** Where a tap waits to be picked in the next frame; -1 when none does. */
	private int tapX = -1;
	private int tapY;
	private int spriteCount;

	/** Builds the scene from the map cells and the models archive (either may be missing). */
	public World(Client client, Archive models) {
		this.client = client;
		Renderer surface = client.surface;
		scene = new SoftRenderer(surface);
		int halfWidth = client.screenWidth / 2;
		int halfHeight = client.screenHeight / 2;
		scene.initSpans(halfHeight, surface.width, halfWidth, halfHeight, 9, halfWidth);
		scene.farPlane = 4800;
		scene.frameDepth = 4800;
		scene.fogStep = 60;
		byte[] tree = null;
		int grass = GRASS;
		if (models != null) {
			tree = models.getFile(Archive.hashName("tree.ob"));
			byte[] png = models.getFile(Archive.hashName("texture0.png"));
			if (png != null) {
				ComponentSlot image = client.activity.decodeImage(new ByteArrayInputStream(png));
				scene.initTextures(1, 1, 1);
				scene.loadTexture(0, image.pixels, image.width, image.height);
				grass = 0;
			}
		}
		figures(surface);
		if (client.mapCells == null) {
			return;
		}
		for (int chunk = 0; chunk < ground.length; chunk++) {
			ground[chunk] = groundMesh(chunk, grass);
			scene.addMesh(ground[chunk]);
		}
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				int object = client.mapCells.getCell(x, y).flagFive;
				PolyMesh mesh = object == 1 && tree != null ? new PolyMesh(new EventTask(tree))
						: object >= 2 && object < 2 + STONES.length ? rock(STONES[object - 2]) : null;
				if (mesh != null) {
					mesh.setOffset(x * TILE + TILE / 2, 0, y * TILE + TILE / 2);
					scene.addMesh(mesh);
					objects.add(mesh);
				}
			}
		}
		// Light from above, a little from the south-west, on every mesh.
		scene.lightMeshes();
	}

	/** One ground mesh of CHUNK x CHUNK tiles, a face a tile coloured by its ground. */
	private PolyMesh groundMesh(int chunk, int grass) {
		int side = 48 / CHUNK;
		int left = chunk / side * CHUNK;
		int top = chunk % side * CHUNK;
		PolyMesh mesh = new PolyMesh((CHUNK + 1) * (CHUNK + 1), CHUNK * CHUNK);
		for (int x = left; x < left + CHUNK; x++) {
			for (int y = top; y < top + CHUNK; y++) {
				int[] corners = {
						mesh.addUniqueVertex(x * TILE, 0, y * TILE),
						mesh.addUniqueVertex((x + 1) * TILE, 0, y * TILE),
						mesh.addUniqueVertex((x + 1) * TILE, 0, (y + 1) * TILE),
						mesh.addUniqueVertex(x * TILE, 0, (y + 1) * TILE)};
				PlayerFlags cell = client.mapCells.getCell(x, y);
				int colour = cell.flagZero == 1 ? PATH : cell.flagZero == 2 ? WATER : grass;
				int face = mesh.addFace(4, corners, colour, colour);
				groundTiles[chunk][face] = x * 48 + y;
			}
		}
		return mesh;
	}

	/** A stone of the colour: a box narrowing to its top. */
	private static PolyMesh rock(int colour) {
		PolyMesh mesh = new PolyMesh(8, 5);
		int[] v = new int[8];
		for (int i = 0; i < 8; i++) {
			int half = i < 4 ? 50 : 28;
			int corner = i % 4;
			v[i] = mesh.addUniqueVertex(corner == 1 || corner == 2 ? half : -half, i < 4 ? 0 : -70,
					corner >= 2 ? half : -half);
		}
		mesh.addFace(4, new int[] {v[4], v[5], v[6], v[7]}, colour, colour);
		for (int i = 0; i < 4; i++) {
			mesh.addFace(4, new int[] {v[i], v[(i + 1) % 4], v[(i + 1) % 4 + 4], v[i + 4]}, colour, colour);
		}
		return mesh;
	}

	/** Plain figure pictures for the sprites: a head over a body, one colour each. */
	private static void figures(Renderer surface) {
		int[] colours = {0xd0a030, 0x4070e0, 0xf0f0f0};
		for (int k = 0; k < colours.length; k++) {
			int w = 16;
			int h = 40;
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int dx = x - w / 2;
					int dy = y - 6;
					boolean head = dx * dx + dy * dy <= 25;
					boolean body = y >= 12 && Math.abs(dx) <= (y < 28 ? 6 : 4);
					if (head || body) {
						pixels[y * w + x] = 0xff000000 | (body && y >= 28 ? colours[k] >> 1 & 0x7f7f7f : colours[k]);
					}
				}
			}
			surface.sprites[FIGURES + k] = new ComponentSlot(w, h, pixels);
		}
	}

	/** A tap that no window, panel or menu took: picked in the next frame. */
	public void click(int x, int y) {
		tapX = x;
		tapY = y;
	}

	/** Draws the scene around the player into the surface; a waiting tap is picked. */
	public void draw(Renderer r) {
		r.fillRect(0, 0, client.screenWidth, client.screenHeight, 0x6090c0);
		if (client.volumeUpHeld) {
			zoom = Math.max(500, zoom - 30);
		}
		if (client.volumeDownHeld) {
			zoom = Math.min(2200, zoom + 30);
		}
		scene.removeSprites((byte) 67, spriteCount);
		spriteCount = 0;
		for (int i = 0; i < client.npcCount; i++) {
			figure(client.npcs[i], FIGURES);
		}
		for (int i = 0; i < client.playerCount; i++) {
			figure(client.players[i], FIGURES + 1);
		}
		Client.Mob me = client.localPlayer;
		figure(me, FIGURES + 2);
		scene.setRotation(me.currentX, 0, me.currentY, PITCH, client.cameraAngle * 4, zoom);
		int picking = tapX;
		if (picking >= 0) {
			scene.beginFrame(tapX, tapY);
			tapX = -1;
		}
		scene.render(-100);
		if (picking >= 0) {
			walkToPicked();
		}
	}

	private void figure(Client.Mob mob, int picture) {
		// addSprite takes world Z before world X.
		scene.addSprite(picture, mob.currentY, 0, mob.currentX, 0, 56, 140, spriteCount);
		spriteCount++;
	}

	/** The nearest face under the tap is drawn last; when it is ground, walk to its tile. */
	private void walkToPicked() {
		int count = scene.getPickCount();
		if (count == 0) {
			return;
		}
		PolyMesh mesh = scene.getPickedMeshes()[count - 1];
		int face = scene.getPickedFaces()[count - 1];
		for (int chunk = 0; chunk < ground.length; chunk++) {
			if (ground[chunk] == mesh) {
				int tile = groundTiles[chunk][face];
				Client.Mob me = client.localPlayer;
				client.sendMove(false, me.currentX / TILE, me.currentY / TILE, tile / 48, tile % 48);
				return;
			}
		}
	}
}
