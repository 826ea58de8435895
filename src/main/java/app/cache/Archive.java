package app.cache;

import codec.bzip2.Bzip2Decoder;

/**
 * A cache archive (.jag): a 2-byte entry count, then for each entry its name hash, size and
 * stored size (4 bytes each, big-endian), then the entries' data in the same order. An entry whose
 * stored size differs from its size is a bzip2 block without the "BZh" header.
 */
public final class Archive {
	public final int fileCount;
	private final int[] hashes;
	private final int[] sizes;
	private final int[] storedSizes;
	private final int[] offsets;
	private final byte[] data;

	public Archive(byte[] data) {
		this.data = data;
		fileCount = (data[0] & 0xff) << 8 | data[1] & 0xff;
		hashes = new int[fileCount];
		sizes = new int[fileCount];
		storedSizes = new int[fileCount];
		offsets = new int[fileCount];
		int header = 2;
		int offset = 2 + fileCount * 12;
		for (int i = 0; i < fileCount; i++) {
			hashes[i] = readInt(header);
			sizes[i] = readInt(header + 4);
			storedSizes[i] = readInt(header + 8);
			offsets[i] = offset;
			offset += storedSizes[i];
			header += 12;
		}
	}

	/** The named entry, uncompressed, or null when the archive has none by that name. */
	public byte[] getFile(int hash) {
		for (int i = 0; i < fileCount; i++) {
			if (hashes[i] == hash) {
				byte[] out = new byte[sizes[i]];
				if (storedSizes[i] == sizes[i]) {
					System.arraycopy(data, offsets[i], out, 0, sizes[i]);
				} else {
					Bzip2Decoder.decompress(out, sizes[i], data, offsets[i], storedSizes[i]);
				}
				return out;
			}
		}
		return null;
	}

	/** The hash an entry is stored under: its name's hash, case ignored. */
	public static int hashName(String name) {
		return name.toUpperCase().hashCode();
	}

	private int readInt(int at) {
		return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | data[at + 3] & 0xff;
	}
}
