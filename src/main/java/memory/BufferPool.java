package memory;

/** Hands out the byte arrays that packet buffers write into. */
public final class BufferPool {

	public static Object allocate(int size) {
		return new byte[size];
	}
}
