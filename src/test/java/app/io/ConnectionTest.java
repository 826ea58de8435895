/*
 * Checks Connection's framing and field encoding in both directions against a raw loopback socket.
 * The outgoing packet is built with beginPacket, filled through buffer and sent. The peer then
 * reads a two-byte unsigned length and that many body bytes. A reply framed by hand goes the other
 * way and is read back field by field from the ByteBuffer2 that readPacket returns.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionTest {

	@Test
	public void everyFieldKindCrossesTheWireBothWays() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 covers the single
		// connection.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Connection connection = new Connection();
			connection.open(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()));
			try (Socket peer = listener.accept()) {
				connection.beginPacket(231);
				connection.buffer.writeByte(-5);
				connection.buffer.writeShort(-2);
				connection.buffer.writeInt(0x80000001);
				connection.buffer.writeLine("\u00a3 5");
				connection.buffer.writeString("bob");
				connection.sendPacket();

				DataInputStream in = new DataInputStream(peer.getInputStream());
				int length = in.readUnsignedShort();
				byte[] body = new byte[length];
				in.readFully(body);
				// The opcode leads the body. writeShort(-2) gives ff fe and 0x80000001 gives 80 00
				// 00 01. writeLine puts one byte per character and then a newline, and writeString
				// wraps its text in zero bytes.
				assertArrayEquals(new byte[] {(byte) 231, -5, (byte) 0xff, (byte) 0xfe, (byte) 0x80, 0, 0, 1,
						(byte) 0xa3, ' ', '5', '\n', 0, 'b', 'o', 'b', 0}, body);

				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(reply);
				out.writeByte(9);
				out.writeByte(-3);
				out.writeShort(-2);
				out.writeShort(65534);
				out.writeInt(-7);
				// writeBytes keeps only the low byte of each char, so é goes out as e9; readLine
				// later returns the text without its newline.
				out.writeBytes("\u00e9t\u00e9\n");
				out.writeByte(0xa5);
				DataOutputStream frame = new DataOutputStream(peer.getOutputStream());
				// The length prefix counts only the body, not its own two bytes.
				frame.writeShort(reply.size());
				frame.write(reply.toByteArray());
				frame.flush();

				ByteBuffer2 packet = null;
				// The loop takes null to mean the frame has not arrived yet and polls up to 200
				// times, 5 ms apart.
				for (int i = 0; i < 200 && packet == null; i++) {
					packet = connection.readPacket();
					Thread.sleep(5);
				}
				assertEquals(9, packet.readUnsignedByte());
				assertEquals(-3, packet.readByte());
				assertEquals(-2, packet.readShort());
				assertEquals(65534, packet.readUnsignedShort());
				assertEquals(-7, packet.readInt());
				assertEquals("\u00e9t\u00e9", packet.readLine());
				// Bit reads start at the byte after the line. 0xa5 is 10100101, whose top three
				// bits are 101.
				packet.bitPosition = packet.position * 8;
				assertEquals(0b101, packet.readBits(3));
				// Once the one reply frame is consumed, no further packet is pending.
				assertNull(connection.readPacket());
			}
		}
	}
}
