package event;

/**
 * The one pointer listener of a widget. Window and Widget call onHover while the pointer is over
 * the widget and onClick for a tap, with the button or action code as the third value.
 */
public interface Listener {

	void onHover(int x, int y);

	void onClick(int x, int y, int button);
}
