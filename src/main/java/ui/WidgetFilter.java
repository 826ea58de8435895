package ui;

import java.util.function.Predicate;

import app.ui2.Widget;

/** Keeps the widgets of one sort: kind 1 keeps the tab buttons (ListItems). */
public final class WidgetFilter implements Predicate<Object> {
	public final int kind;

	public WidgetFilter(int kind) {
		this.kind = kind;
	}

	@Override
	public boolean test(Object widget) {
		return kind == 1 ? widget instanceof ListItem : widget instanceof Widget;
	}
}
