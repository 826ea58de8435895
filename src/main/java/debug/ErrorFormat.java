package debug;

import util.Colors;

/**
 * Builds the call traces that the game's methods attach to a failure: the method's tag, then its
 * arguments, each followed by its separator. Also SoftRenderer's index wrap.
 */
public final class ErrorFormat {

	public static StringBuilder begin(String tag, int first, char sep1, int second, char sep2) {
		return new StringBuilder(tag).append(first).append(sep1).append(second).append(sep2);
	}

	public static void appendInts(StringBuilder trace, int first, char sep1, int second, char sep2) {
		trace.append(first).append(sep1).append(second).append(sep2);
	}

	public static void appendPair(StringBuilder trace, String text, char sep1, int value, char sep2) {
		trace.append(text).append(sep1).append(value).append(sep2);
	}

	public static String end(StringBuilder trace, int first, char sep1, int second, char sep2) {
		return trace.append(first).append(sep1).append(second).append(sep2).toString();
	}

	public static RuntimeException rethrow(StringBuilder trace, int last, char end, RuntimeException cause) {
		return Colors.wrap(cause, trace.append(last).append(end).toString());
	}

	public static RuntimeException wrapCall(String tag, int last, char end, RuntimeException cause) {
		return Colors.wrap(cause, tag + last + end);
	}

	public static RuntimeException wrapWithString(StringBuilder trace, String last, char end, RuntimeException cause) {
		return Colors.wrap(cause, trace.append(last).append(end).toString());
	}

	/** How an int argument shows in a trace. */
	public static String describe(int value) {
		return Integer.toString(value);
	}

	/** (a + c - b) mod m: steps from a by c - b around a ring of m entries. */
	public static int wrap(int a, int b, int c, int m) {
		return (a + c - b) % m;
	}
}
