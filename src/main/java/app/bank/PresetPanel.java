/*
 * Draws the bank's preset area: a "Presets" heading, two rows of five numbered buttons (1–5 and
 * 6–10), and a one-option "Save Preset" popup while popupOpen is true. Events go to a TypedAdapter
 * built with 25 and this panel. The selection and popup fields are read here and are expected to
 * be set from outside.
 */
package app.bank;

import app.profile.frames.TypedAdapter;
import app.ui2.Widget;
import render.Renderer;

public final class PresetPanel extends Widget {
    public final BankWindow bankWindow;
    public int popupHeight = 87;
    public int popupWidth = 100;
    public int selectedPreset = -1;
    public boolean popupOpen = false;
    public int selectedOption = -1;
    public long lastClickTime = 0;
    public int popupX;
    public int popupY;

    public PresetPanel(BankWindow bankWindow) {
        this.bankWindow = bankWindow;
        x = 340;
        y = 200;
        width = 140;
        height = 60;
        listener = new TypedAdapter(25, this);
    }

    @Override
    public void layout() {
        canvas.drawString(x, y + 10, 1, "Presets", 0xffff00, 0);

        for (int i = 0; i < 5; i++) {
            canvas.drawGradient(x + i * 25, y + 10, 20, 20, 0x919191, 0xB3B3B3);

            // selectedPreset counts from 1. With selectedPreset 3, the third button in the top row
            // is grey, unless the popup is open.
            canvas.drawString(x + i * 25 + 6, y + 24, 1, "" + (i + 1), (selectedPreset - 1 == i && !popupOpen ? 0xB3B3B3 : 0xffff00), 0);
            canvas.drawRect(x + i * 25, 20, y + 10, 20, 0);
        }

        for (int i = 0; i < 5; i++) {
            canvas.drawGradient(x + i * 25, y + 35, 20, 20, 0x919191, 0xB3B3B3);
            // Button 10 is the only two-digit label, so it is shifted 3 pixels left. Its row maps
            // preset 7 to i = 1.
            canvas.drawString(x + i * 25 + 6 - (i == 4 ? 3 : 0), y + 49, 1, "" + (i + 6), (selectedPreset - 1 == i + 5 && !popupOpen ? 0xB3B3B3 : 0xffff00), 0);
            canvas.drawRect(x + i * 25, 20, y + 35, 20, 0);
        }

        if (popupOpen) {
            canvas.fillRect(popupX, popupY, popupWidth, popupHeight, 0xD0D0D0, 256);
            canvas.drawString(popupX, popupY + 10, 1, "Choose option", 65535, 0);
            canvas.drawString(popupX, popupY + 10 + Renderer.fontHeight(1), 1, " Save Preset", selectedOption == 0 ? 0xF8D56B : 0xffffff, 0);
        }
    }

}
