package events;

/** A message that arrived at a time, shown for a while and then expired. */
public final class TimedEvent {
	public final long timestamp = System.currentTimeMillis();
	public final String text;

	public TimedEvent(String text) {
		this.text = text;
	}
}
