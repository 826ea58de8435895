package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import app.ui.EventTask;
import model.PolyMesh;
import render.Renderer;

public class SoftRendererTest {

	/** A square in the x/y plane at depth z, two units of colour each side: rgb555 red. */
	static byte[] square(int half, int z) throws Exception {
		return face(new int[][] {{-half, -half, z}, {half, -half, z}, {half, half, z}, {-half, half, z}});
	}

	/** One face through the corners (x, y, z), red on both sides. */
	static byte[] face(int[][] corners) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(corners.length);
		out.writeShort(1);
		for (int[] c : corners) {
			out.writeInt(c[0]);
			out.writeInt(c[1]);
			out.writeInt(c[2]);
			out.writeInt(0);
		}
		int red = -1 - (31 << 10);
		out.writeInt(corners.length);
		out.writeInt(red);
		out.writeInt(red);
		out.writeInt(0);
		for (int v = 0; v < corners.length; v++) {
			out.writeInt(v);
		}
		return bytes.toByteArray();
	}

	static SoftRenderer scene(Renderer screen) {
		SoftRenderer renderer = new SoftRenderer(screen);
		renderer.initSpans(167, 512, 256, 167, 9, 256);
		renderer.setRotation(0, 0, 0, 0, 0, 600);
		return renderer;
	}

	@Test
	public void drawsAStreamedMeshAndPicksItsFace() throws Exception {
		Renderer screen = new Renderer(512, 334);
		SoftRenderer renderer = scene(screen);
		PolyMesh mesh = new PolyMesh(new EventTask(square(40, 0)));
		renderer.addMesh(mesh);
		renderer.beginFrame(256, 167);
		renderer.render(-100);

		int centre = screen.pixels[167 * 512 + 256];
		assertEquals("red at the centre", 0, centre & 0x00ffff);
		assertEquals(true, (centre >> 16 & 0xff) > 0);
		assertEquals("nothing far to the side", 0, screen.pixels[167 * 512 + 20]);
		assertEquals(1, renderer.getPickCount());
		assertSame(mesh, renderer.getPickedMeshes()[0]);
		assertEquals(0, renderer.getPickedFaces()[0]);
	}

	@Test
	public void aFaceThatTheNearPlaneCutsIsDrawnWhole() throws Exception {
		// A diamond whose near corner is behind the camera: the near plane makes five points of its four.
		Renderer screen = new Renderer(512, 334);
		SoftRenderer renderer = scene(screen);
		renderer.addMesh(new PolyMesh(new EventTask(face(new int[][] {{0, -50, -700}, {100, -50, 0}, {0, -50, 233}, {-100, -50, 0}}))));
		renderer.beginFrame(256, 167);
		renderer.render(-100);
		// Its far corner is drawn in the colour of the rest of it.
		int colour = screen.pixels[12 * 512 + 256];
		assertTrue(colour != 0);
		assertEquals(colour, screen.pixels[132 * 512 + 256]);
	}
}
