package app.dialog;

/** What a prompt asks for. */
public enum PromptType {
	AMOUNT
}
