package event;

/** Receives the text of a widget each time Window.handleKey changes it. */
public interface TextInput {

	void onTextChanged(String text);
}
