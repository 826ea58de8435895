package app.text;

/** Writes text one byte per char: Latin-1 as is, anything else as '?'. */
public final class TextEncoder {

	public static int encode(String text, int length, byte[] dest, int offset) {
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			dest[offset + i] = (byte) (c < 256 ? c : '?');
		}
		return length;
	}
}
