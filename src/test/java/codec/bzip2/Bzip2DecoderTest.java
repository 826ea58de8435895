package codec.bzip2;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class Bzip2DecoderTest {

	/** A level-1 bzip2 stream from commons-compress with its "BZh1" header cut off. */
	static byte[] headerless(byte[] plain) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out, 1)) {
			bz.write(plain);
		}
		byte[] all = out.toByteArray();
		return Arrays.copyOfRange(all, 4, all.length);
	}

	@Test
	public void decodesABlockFromItsStartIndex() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			text.append("item ").append(i % 37).append(" aaaaaaaa bbbb ");
		}
		byte[] plain = text.toString().getBytes(StandardCharsets.US_ASCII);
		byte[] packed = headerless(plain);
		// The packed block sits after 7 bytes of other data, as an archive entry does.
		byte[] input = new byte[packed.length + 7];
		System.arraycopy(packed, 0, input, 7, packed.length);

		byte[] output = new byte[plain.length];
		Bzip2Decoder.decompress(output, plain.length, input, 7, packed.length);
		assertArrayEquals(plain, output);
	}
}
