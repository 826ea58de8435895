package ui;

import java.util.function.ToIntFunction;

import render.Renderer;

/** The width of a tab label of a TabPanel, in the tab font. */
public final class WidgetSizer implements ToIntFunction<String> {

	public WidgetSizer(TabPanel panel, int kind) {
	}

	@Override
	public int applyAsInt(String label) {
		return Renderer.textWidth(label, 1);
	}
}
