package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The game server connection. Packets go both ways as a 2-byte length (of what follows), a 1-byte
 * opcode and the payload. beginPacket starts one in buffer, the ByteBuffer2 writes fill it and
 * sendPacket frames and sends it; the thread that begins a packet holds the writer until it sends.
 */
public final class Connection {
	public final ByteBuffer2 buffer = new ByteBuffer2(5000);
	private final ReentrantLock writing = new ReentrantLock();
	private Socket socket;
	private PushbackInputStream in;
	private OutputStream out;

	public synchronized void open(Socket socket) throws IOException {
		close();
		this.socket = socket;
		this.in = new PushbackInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	public synchronized boolean isOpen() {
		return socket != null;
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already gone
			}
		}
		socket = null;
		in = null;
		out = null;
	}

	public void beginPacket(int opcode) {
		writing.lock();
		buffer.position = 0;
		buffer.writeShort(0);
		buffer.writeByte(opcode);
	}

	/** Sends the packet begun by beginPacket; without a connection it is dropped. */
	public void sendPacket() {
		try {
			byte[] data = (byte[]) buffer.data;
			int length = buffer.position - 2;
			data[0] = (byte) (length >> 8);
			data[1] = (byte) length;
			OutputStream stream;
			synchronized (this) {
				stream = out;
			}
			if (stream != null) {
				try {
					stream.write(data, 0, buffer.position);
					stream.flush();
				} catch (IOException e) {
					close();
				}
			}
			buffer.position = 0;
		} finally {
			if (writing.isHeldByCurrentThread()) {
				writing.unlock();
			}
		}
	}

	/**
	 * The next whole packet that has arrived, positioned after its opcode (read it with
	 * readUnsignedByte at 0), or null when none is complete. Throws when the connection drops or
	 * the server has closed it.
	 */
	public ByteBuffer2 readPacket() throws IOException {
		PushbackInputStream stream;
		Socket from;
		synchronized (this) {
			stream = in;
			from = socket;
		}
		if (stream == null) {
			return null;
		}
		if (stream.available() == 0) {
			// Nothing waits: a short read finds the end of the stream if the server closed it.
			from.setSoTimeout(1);
			try {
				stream.unread(read(stream));
			} catch (SocketTimeoutException e) {
				return null;
			} finally {
				from.setSoTimeout(0);
			}
		}
		if (stream.available() < 2) {
			return null;
		}
		int length = (read(stream) << 8) | read(stream);
		ByteBuffer2 packet = new ByteBuffer2(length);
		byte[] data = (byte[]) packet.data;
		int done = 0;
		while (done < length) {
			int n = stream.read(data, done, length - done);
			if (n < 0) {
				throw new IOException("connection closed");
			}
			done += n;
		}
		return packet;
	}

	private static int read(InputStream stream) throws IOException {
		int b = stream.read();
		if (b < 0) {
			throw new IOException("connection closed");
		}
		return b;
	}
}
