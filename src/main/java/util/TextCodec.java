package util;

/**
 * Player names packed base 37 into a long: 0 is the end, 1-26 letters, 27-36 digits; an
 * underscore stands for a space.
 */
public final class TextCodec {

	public static String decodeName(long value) {
		if (value <= 0L) {
			return null;
		}
		StringBuilder name = new StringBuilder();
		while (value != 0L) {
			int c = (int) (value % 37L);
			value /= 37L;
			if (c == 0) {
				name.append(' ');
			} else if (c < 27) {
				name.append((char) ('a' + c - 1));
			} else {
				name.append((char) ('0' + c - 27));
			}
		}
		return name.reverse().toString();
	}
}
