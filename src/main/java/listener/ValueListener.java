package listener;

import java.util.HashMap;
import java.util.Map;

/**
 * Told when the server changes a value it watches. The registry is keyed by the value's index:
 * setting ids for the settings panels, variable indices for the popups.
 */
public interface ValueListener {
	Map<Integer, ValueListener> listeners = new HashMap<>();

	void onValue(Object value);
}
