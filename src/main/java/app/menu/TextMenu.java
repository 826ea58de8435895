/*
 * Keeps an ordered list of MenuItem rows under an optional title, measures them, and draws or
 * hit-tests them through a single routine, paint. Live rows are entries[0..count), and every array
 * slot holds a MenuItem; slots past count hold old objects that addEntry overwrites instead of
 * allocating new ones. Adding, removing and clearing rows call updateLayout, which recomputes
 * width and height from the title and the rows. paint uses those sizes for the box and returns
 * early when either is zero. Each method catches RuntimeException and rethrows it wrapped with
 * text naming the call and its arguments, showing strings only as {...} or null.
 */
package app.menu;

import util.Colors;
import debug.ErrorFormat;
import render.Renderer;
import touch.DelayedTouchRunnable;

public final class TextMenu {
	public final Renderer canvas;
	/**
	 * Backing array, at least count long, with no null slots, so addEntry can call setValues on
	 * entries[count] directly.
	 */
	public MenuItem[] entries;
	public int count;
	/**
	 * Box size set by updateLayout; zero means there is no title and no row, so nothing to draw.
	 */
	public int width;
	public int height;
	public int fontSize;
	/**
	 * Optional heading drawn above the rows; paint sets it to null when called with selectIndex of
	 * -1 or above.
	 */
	public String title;

	/**
	 * fontSize and title are set before updateLayout runs, so a title on its own already gives the
	 * box a size; ten empty rows are preallocated.
	 */
	public TextMenu(Renderer canvas, int fontSize, String title) {
		this.count = 0;
		this.width = 0;
		this.height = 0;
		try {
			this.fontSize = fontSize;
			entries = new MenuItem[10];
			this.canvas = canvas;
			this.title = title;
			for (int i = 0; i < 10; ++i)
				entries[i] = new MenuItem();
			updateLayout();
		} catch (RuntimeException ex) {
			StringBuilder builder = new StringBuilder("wb.<init>(");
			ErrorFormat.appendPair(builder, canvas != null ? "{...}" : "null", ',', fontSize, ',');
			throw ErrorFormat.wrapWithString(builder, title != null ? "{...}" : "null", ')', ex);
		}
	}

	/**
	 * Draws the menu and/or hit-tests it. Returns the index of the entry under the pointer,
	 * -2 when the title line is hit, or -1.
	 */
	public final int paint(int pointerY, int pointerX, int top, int left, int selectIndex, boolean draw) {
		RuntimeException failure;
		try {
			// Width and height are zero only with no title and no rows, so there is nothing to
			// draw or hit.
			if (this.width == 0)
				return -1;
			if (this.height == 0)
				return -1;
			if (draw)
				canvas.fillRect(left, top, this.width, this.height, 13684944, 160);
			// Same line pitch as lineHeight in updateLayout, so the drawn lines fill the measured
			// box exactly.
			int h = Renderer.fontHeight(fontSize) + 1;
			// y2 is the current line's baseline. With font height 12 (h = 13) and top = 100, y2
			// starts at 110 and the line's hit band is 100 < pointer < 113, exclusive at both
			// ends.
			int y2 = (top + h) - 3;
			int result = -1;
			if (title != null) {
				// y2 still equals top + h - 3 here, so this tests top < pointerY < top + h, the title band.
				if (left < pointerX && pointerY > 3 - h + y2 && top + h > pointerY && left + this.width > pointerX) {
					// When drawing, a title hit is recorded but painting goes on, so every row is
					// still drawn.
					result = -2;
					if (!draw)
						return -2;
				}
				if (draw)
					canvas.drawString(2 + left, y2, fontSize, title, 65535, 0);
				y2 += h;
			}
			// Any selectIndex of -1 or above drops the title for this call and all later ones;
			// hitTest (-3) and drawAt (-66) keep it. updateLayout is not rerun here, so width and
			// height still count the title line until the next layout.
			if (selectIndex >= -1)
				title = null;
			// Row i accepts pointerY strictly between y2 + 3 - h and y2 + 3. With h = 13, top =
			// 100 and a title, y2 is 123 for row 0, which accepts 113 < pointerY < 126.
			for (int i = 0; i < count; i++) {
				int color = 16777215;
				if (left < pointerX && pointerY > (y2 + 3) - h && pointerY < y2 + 3 && left + this.width > pointerX) {
					// Hit-testing returns at the first row under the pointer and draws nothing.
					if (!draw)
						return i;
					result = i;
					color = 16776960;
				}
				if (draw)
					canvas.drawString(left + 2, y2, fontSize, entries[i].label + " " + entries[i].value, color, 0);
				y2 += h;
			}
			return result;
		} catch (RuntimeException ex) {
			failure = ex;
		}
		StringBuilder builder = ErrorFormat.begin("wb.R(", pointerY, ',', pointerX, ',');
		ErrorFormat.appendInts(builder, top, ',', left, ',');
		throw Colors.wrap(failure, builder.append(selectIndex).append(',').append(draw).append(')').toString());
	}

	public final int hitTest(int pointerX, int left, int top, int pointerY) {
		try {
			// Reorders the arguments for paint and passes selectIndex -3, below -1, so hit-testing
			// keeps the title; draw=false makes paint return at the first hit.
			return paint(pointerY, pointerX, top, left, -3, false);
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, ErrorFormat.begin("wb.D(", pointerX, ',', left, ',').append(top).append(",-40,")
					.append(pointerY).append(')').toString());
		}
	}

	public final void clear() {
		try {
			// Only count is reset; the old MenuItem objects stay in the array for addEntry to
			// reuse.
			count = 0;
			updateLayout();
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.P(0)");
		}
	}

	/**
	 * selectIndex -66 is below -1, so drawing keeps the title.
	 */
	public final void drawAt(int top, int left, int pointerY, int pointerX) {
		try {
			// Highlights the line under the pointer.
			paint(pointerY, pointerX, top, left, -66, true);
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex,
					ErrorFormat.begin("wb.U(", top, ',', left, ',').append(pointerY).append(",-12,").append(pointerX)
							.append(')').toString());
		}
	}

	public final String getTitle() {
		try {
			// Reads the label of slot 0, not the title field; after clear or removal that slot can
			// still hold an earlier label, and before any row is added it is null.
			return entries[0].label;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.A(0,dummy)");
		}
	}

	public final String getHint(int index) {
		try {
			// Index getters do not check against count: indices in [count, entries.length) return
			// stale or default values, and larger ones throw ArrayIndexOutOfBoundsException, which
			// is wrapped.
			return entries[index].hint;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.CA(" + index + ",dummy)");
		}
	}

	public final int getGap(int index) {
		try {
			return entries[index].gap;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.L(" + index + ",dummy)");
		}
	}

	public final int getKind(int index) {
		try {
			return entries[index].kind;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.M(dummy,", index, ')', ex);
		}
	}

	public final int getWidth() {
		try {
			return width;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.BA(dummy)");
		}
	}

	public final int getCount(int dummy) {
		try {
			// Any argument other than -27153 recomputes the layout before count is returned.
			if (dummy != -27153)
				updateLayout();
			return count;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.F(", dummy, ')', ex);
		}
	}

	public final int getHeight() {
		try {
			return height;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.T(dummy)");
		}
	}

	public final void removeAt(int index) {
		try {
			// Out-of-range indices, including every index when the menu is empty, are ignored and
			// the layout is not recomputed.
			if (index < 0 || count <= index)
				return;

			// Later rows shift left by one and the removed MenuItem moves into the first free
			// slot, so the array keeps all its objects. Removing index 1 from [A,B,C] gives
			// [A,C,B] with count 2.
			MenuItem item = entries[index];
			for (int i = index; i < count - 1; ++i)
				entries[i] = entries[i + 1];
			entries[count - 1] = item;
			count -= 1;
			updateLayout();
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.G(dummy,", index, ')', ex);
		}
	}

	public final int getId(int index) {
		try {
			return entries[index].id;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.Q(dummy,", index, ')', ex);
		}
	}

	public final String getValue(int index) {
		try {
			return entries[index].value;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.O(dummy,", index, ')', ex);
		}
	}

	public final void updateLayout() {
		try {
			// Height is one lineHeight per line, title included; width is the widest line's text
			// width plus 5, or 0 when there are no lines.
			int lineHeight = Renderer.fontHeight(fontSize) + 1;
			width = 0;
			height = 0;
			if (this.title != null) {
				height += lineHeight;
				width = 5 + Renderer.textWidth(title, fontSize);
			}
			for (int i = 0; i < count; ++i) {
				height += lineHeight;
				// Measures the same label + " " + value text that paint draws.
				int w = 5 + Renderer.textWidth(entries[i].label + " " + entries[i].value, fontSize);
				if (w > width)
					width = w;
			}
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.EA(dummy)");
		}
	}

	public final void addEntry(int space, int width, int id, int align, int kind, int gap, String label, String value,
			String alternative, String hint) {
		try {
			// A full array grows by 10: with count 10 the new array has 20 slots, slots 0..9 are
			// copied and slots 10..19 get fresh items, so no slot is null.
			if (entries.length == count) {
				MenuItem[] oldEntries = entries;
				entries = new MenuItem[10 + count];
				for (int i = 0; i < entries.length; ++i)
					if (count > i)
						entries[i] = oldEntries[i];
					else
						entries[i] = new MenuItem();
			}
			// Overwrites the MenuItem already in slot count, then remeasures. Note that setValues
			// takes id first, unlike this method's parameter order.
			entries[count++].setValues(id, align, space, gap, kind, width, label, value, alternative, hint);
			updateLayout();
		} catch (RuntimeException ex) {
			StringBuilder builder = new StringBuilder("wb.N(");
			builder.append(space);
			builder.append(',');
			ErrorFormat.appendPair(builder, label != null ? "{...}" : "null", ',', width, ',');
			builder.append(id);
			builder.append(',');
			ErrorFormat.appendPair(builder, value != null ? "{...}" : "null", ',', align, ',');
			throw ErrorFormat.wrapWithString(builder.append("null").append(',').append(ErrorFormat.describe(kind))
					.append(',').append(gap).append(",dummy,").append(alternative != null ? "{...}" : "null")
					.append(','), hint != null ? "{...}" : "null", ')', ex);
		}
	}

	public final void addRow(int align, int kind, String label, String value) {
		try {
			// Sets only align, kind, label and value; space, width, id and gap are 0 and hint is
			// null.
			addEntry(0, 0, 0, align, kind, 0, label, value, null, null);
		} catch (RuntimeException ex) {
			throw ErrorFormat
					.wrapWithString(new StringBuilder().append("wb.DA(").append(align).append(',')
							.append(ErrorFormat.describe(kind)).append(',').append("false").append(',')
							.append(label != null ? "{...}" : "null").append(','), value != null ? "{...}" : "null", ')',
							ex);
		}
	}

	public final void addPair(int align, String value, int kind, String label, int space) {
		try {
			// Like addRow but also passes space; width, id and gap are 0.
			addEntry(space, 0, 0, align, kind, 0, label, value, null, null);
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex,
					new StringBuilder().append("wb.J(").append(align).append(',')
							.append(value != null ? "{...}" : "null").append(',').append(ErrorFormat.describe(kind))
							.append(',').append(label != null ? "{...}" : "null").append(',').append(space).append(',')
							.append("dummy").append(')').toString());
		}
	}

	public final void addInput(int space, String label, int ignored, int id, int gap, int kind, int width, String value,
			int align) {
		try {
			// Passes space, width, id, align, kind, gap, label and value; hint is null.
			addEntry(space, width, id, align, kind, gap, label, value, null, null);
		} catch (RuntimeException ex) {
			StringBuilder builder = new StringBuilder("wb.I(").append(space).append(',');
			ErrorFormat.appendPair(builder, label != null ? "{...}" : "null", ',', ignored, ',');
			ErrorFormat.appendInts(builder, id, ',', gap, ',');
			throw Colors.wrap(ex,
					builder.append(ErrorFormat.describe(kind)).append(',').append(width).append(',')
							.append(value != null ? "{...}" : "null").append(',').append(align).append(')')
							.toString());
		}
	}

	public final void addCancel() {
		try {
			// Fixed row labelled Cancel with an empty value, so its text is "Cancel ". Kind 12
			// maps to key 4000 in sortEntries, the largest key in its table.
			addEntry(0, 0, 0, 0, 12, 0, "Cancel", "", null, null);
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.V(" + ErrorFormat.describe(12) + ",{...},{...},dummy)");
		}
	}

	public final void addLabel(int kind, int space, int width, int align, int gap, String value, String label) {
		try {
			// Passes every numeric field except id, which is 0.
			addEntry(space, width, 0, align, kind, gap, label, value, null, null);
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapWithString(new StringBuilder().append("wb.B(").append(ErrorFormat.describe(kind))
					.append(',').append(space).append(',').append(width).append(',').append(align).append(",dummy,")
					.append(gap).append(',').append(value != null ? "{...}" : "null").append(','),
					label != null ? "{...}" : "null", ')', ex);
		}
	}

	public final void addField(int align, int kind, String label, String value, int width, int space) {
		try {
			// id and gap are 0.
			addEntry(space, width, 0, align, kind, 0, label, value, null, null);
		} catch (RuntimeException ex) {
			StringBuilder builder = new StringBuilder().append("wb.W(").append(align).append(",22,")
					.append(ErrorFormat.describe(kind)).append(',').append(label != null ? "{...}" : "null")
					.append(',');
			ErrorFormat.appendPair(builder, value != null ? "{...}" : "null", ',', width, ',');
			throw ErrorFormat.rethrow(builder, space, ')', ex);
		}
	}

	/**
	 * Same unchecked indexing as the other per-row getters.
	 */
	public final int getSpace(int index) {
		try {
			return entries[index].space;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.K(97,", index, ')', ex);
		}
	}

	public final int getAlign(int index) {
		try {
			return entries[index].align;
		} catch (RuntimeException ex) {
			throw ErrorFormat.wrapCall("wb.C(true,", index, ')', ex);
		}
	}

	public final int getItemWidth(int index) {
		try {
			return entries[index].width;
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.H(" + index + ',' + "dummy" + ')');
		}
	}

	public final void addLink(String label, String value, String alternative, int kind, String hint) {
		try {
			// The only helper that passes hint through; every numeric field except kind is 0.
			addEntry(0, 0, 0, 0, kind, 0, label, value, alternative, hint);
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex,
					new StringBuilder().append("wb.E(").append("{...}").append(',').append(value != null ? "{...}" : "null")
							.append(',').append(alternative != null ? "{...}" : "null").append(',')
							.append(ErrorFormat.describe(kind)).append(',').append(hint != null ? "{...}" : "null")
							.append(",dumb)").toString());
		}
	}

	public final void addCentered(int align, int space, String label, String value) {
		try {
			// Kind is fixed at 42, which sortEntries maps to key 640.
			addEntry(space, 0, 0, align, 42, 0, label, value, null, null);
		} catch (RuntimeException ex) {
			throw ErrorFormat
					.wrapWithString(new StringBuilder().append("wb.DA(").append(align).append(',')
							.append(ErrorFormat.describe(42)).append(',').append("false").append(',')
							.append(label != null ? "{...}" : "null").append(','), value != null ? "{...}" : "null",
							')', ex);
		}
	}

	/** Orders the entries by a fixed priority assigned to each kind. */
	public final void sortEntries() {
		try {
			int last = count;
			if (last == 0)
				return;
			// Parallel arrays over the live rows only: keys[i] is the sort key for sorted[i].
			int[] keys = new int[last];
			MenuItem[] sorted = new MenuItem[last];
			for (int i = 0; count > i; i++) {
				MenuItem item = entries[i];
				// Kinds 56 and 57 break without assigning a key, so they keep this default of
				// 1341.
				int key = 1341;
				switch (item.kind) {
				case 1:
					key = 2833;
					break;
				case 2:
					key = 2820;
					break;
				case 3:
					key = 2810;
					break;
				case 4:
					key = 2806;
					break;
				case 5:
					key = 805;
					break;
				case 6:
					key = 2805;
					break;
				case 7:
					key = 810;
					break;
				case 8:
					key = 800;
					break;
				case 9:
					key = 2831;
					break;
				case 10:
					key = 2832;
					break;
				case 11:
					key = 2830;
					break;
				case 12:
					key = 4000;
					break;
				case 13:
					key = 300;
					break;
				case 14:
					key = 310;
					break;
				case 15:
					key = 320;
					break;
				case 16:
					key = 2300;
					break;
				case 17:
					key = 3300;
					break;
				case 18:
					key = 410;
					break;
				case 19:
					key = 420;
					break;
				case 20:
					key = 2400;
					break;
				case 21:
					key = 3400;
					break;
				case 22:
					key = 400;
					break;
				case 23:
					key = 200;
					break;
				case 24:
					key = 220;
					break;
				case 25:
					key = 3200;
					break;
				case 26:
					key = 210;
					break;
				case 27:
					key = 700;
					break;
				case 28:
					key = 715;
					break;
				case 29:
					key = 2715;
					break;
				case 30:
					key = 725;
					break;
				case 31:
					key = 720;
					break;
				case 32:
					key = 833;
					break;
				case 33:
					key = 3700;
					break;
				case 34:
					key = 710;
					break;
				case 35:
					key = 1000;
					break;
				case 36:
					key = 900;
					break;
				case 37:
					key = 920;
					break;
				case 38:
					key = 599;
					break;
				case 39:
					key = 600;
					break;
				case 40:
					key = 620;
					break;
				case 41:
					key = 630;
					break;
				case 42:
					key = 640;
					break;
				case 43:
					key = 650;
					break;
				case 44:
					key = 660;
					break;
				case 45:
					key = 661;
					break;
				case 46:
					key = 3600;
					break;
				case 47:
					key = 610;
					break;
				case 48:
					key = 1;
					break;
				case 49:
					key = 2;
					break;
				case 50:
					key = 3;
					break;
				case 51:
					key = 4;
					break;
				case 52:
					key = 1337;
					break;
				case 53:
					key = 1338;
					break;
				case 54:
					key = 1339;
					break;
				case 55:
					key = 1340;
					break;
				case 56:
				case 57:
					break;
				case 58:
					key = 2835;
					break;
				case 59:
					key = 2836;
					break;
				case 60:
					key = 2837;
					break;
				case 61:
					key = 2838;
					break;
				case 62:
					key = 2839;
					break;
				case 63:
					key = 2840;
					break;
				case 64:
					key = 1150;
					break;
				case 65:
					key = 1151;
					break;
				case 66:
					key = 1152;
					break;
				case 67:
					key = 1153;
					break;
				case 68:
					key = 1154;
					break;
				case 69:
					key = 1160;
					break;
				case 70:
					key = 1161;
					break;
				case 71:
					key = 1156;
					break;
				case 72:
					key = 1157;
					break;
				case 73:
					key = 1158;
					break;
				case 74:
					key = 1159;
					break;
				default:
					// A kind outside 1..74 throws NullPointerException before entries is touched;
					// the outer catch wraps it and the menu stays unsorted.
					throw null;
				}
				keys[i] = key;
				sorted[i] = item;
			}
			// sortByKeys gets 0 and the index of the last live row, count - 1.
			last--;
			try {
				DelayedTouchRunnable.sortByKeys(sorted, keys, 0, last);
			} catch (RuntimeException ex) {
				throw Colors.wrap(ex, new StringBuilder("cb.D(dummy,").append("{...}").append(',').append("{...}")
						.append(')').toString());
			}
			// Writes the reordered rows back; slots past count are unchanged.
			for (int i = 0; i < count; i++)
				entries[i] = sorted[i];
		} catch (RuntimeException ex) {
			throw Colors.wrap(ex, "wb.AA(dummy)");
		}
	}
}
