package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import app.ui.EventTask;
import model.PolyMesh;
import render.Renderer;

public class SoftRendererTest {

	/** A square in the x/y plane at depth z, two units of colour each side: rgb555 red. */
	static byte[] square(int half, int z) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(4);
		out.writeShort(1);
		int[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
		for (int[] c : corners) {
			out.writeInt(c[0]);
			out.writeInt(c[1]);
			out.writeInt(z);
			out.writeInt(0);
		}
		int red = -1 - (31 << 10);
		out.writeInt(4);
		out.writeInt(red);
		out.writeInt(red);
		out.writeInt(0);
		for (int v = 0; v < 4; v++) {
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
}
