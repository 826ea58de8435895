// Stand-in for the shrunk helpers that unwrap java.util Optionals (renamed as D.f_2 in this tree).
package D;

import java.util.Optional;
import java.util.OptionalInt;

public final class f_2 {

	private f_2() {
	}

	/** The value, or null when there is none. */
	public static Object g(Optional value) {
		return value.orElse(null);
	}

	/** The value, or 0 when there is none (an empty stream has no widest entry). */
	public static int a(OptionalInt value) {
		return value.orElse(0);
	}
}
