// Stand-in for the Kotlin runtime's parameter null check (Intrinsics.checkNotNullParameter),
// under the renamed name that app.util.ArraySearch calls.
package checks;

public final class NullChecks {

	public static void checkParameter(Object value, String name) {
		if (value == null) {
			throw new NullPointerException("Parameter specified as non-null is null: " + name);
		}
	}
}
