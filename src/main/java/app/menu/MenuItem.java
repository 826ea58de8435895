/*
 * Mutable record for one menu row, holding the numeric attributes and the label, value and hint
 * strings that TextMenu stores, measures, draws and sorts. TextMenu reuses instances, so setValues
 * overwrites all nine stored fields at once instead of a new object being built.
 */
package app.menu;

import debug.ErrorFormat;

public final class MenuItem {
	public int align;
	public String hint;
	public int width;
	public int gap;
	public int id;
	public int space;
	public int kind;
	public String value;
	public String label;

	public MenuItem() {
		value = null;
		label = null;
	}

	/**
	 * If an assignment fails, the catch rethrows with a description of the call in which each
	 * string argument appears only as "{...}" or "null", never as its content.
	 */
	public final void setValues(int id, int align, int space, int gap, int kind, int width, String label, String value,
			String alternative, String hint) {
		try {
			this.label = label;
			this.id = id;
			this.space = space;
			this.kind = kind;
			this.align = align;
			this.value = value;
			this.gap = gap;
			this.width = width;
			this.hint = hint;
		} catch (RuntimeException ex) {
			StringBuilder builder = new StringBuilder("t.B(");
			ErrorFormat.appendPair(builder, label != null ? "{...}" : "null", ',', id, ',');
			ErrorFormat.appendInts(builder, align, ',', space, ',');
			builder.append(gap);
			builder.append(',');
			builder.append("null");
			builder.append(",100,");
			builder.append(ErrorFormat.describe(kind));
			builder.append(',');
			builder.append(value != null ? "{...}" : "null");
			builder.append(',');
			ErrorFormat.appendPair(builder, alternative != null ? "{...}" : "null", ',', width, ',');
			throw ErrorFormat.wrapWithString(builder, hint != null ? "{...}" : "null", ')', ex);
		}
	}
}
