package spinner;

import app.actions.CollectAction;
import app.profile.frames.TypedAdapter;
import app.ui2.Window;
import java.util.ArrayList;
import render.Renderer;
import ui.ListItem;

/**
 * The spin minigame window. It holds the symbol strip and the spin and
 * collect buttons.
 */
public final class SpinWindow extends Window {

    /** The wheel that holds the scrolling symbol strip. */
    public final WheelPanel wheel = new WheelPanel(this, this);

    /** Primary spin button. */
    public final ListItem spinButton;

    /** First collect button. */
    public final ListItem collectButton;

    /** Second collect button, enabled once a spin has stopped. */
    public final ListItem bonusButton;

    /**
     * @param canvas the renderer the window draws through
     */
    public SpinWindow(Renderer canvas) {
        // Width 380 matches the full width of the backdrop's grey fills.
        super(canvas, "Spinny mc spin", 380, 100);
        this.addChild(this.wheel);
        this.addChild(new Backdrop());
        this.spinButton = new ListItem(this.width2 / 2 - 60, 60, 50, 20, "SPIN!");
        this.spinButton.background = 0xC914;
        this.spinButton.listener = new TypedAdapter(26, this);
        this.addChild(this.spinButton);
        this.collectButton = new ListItem(this.width2 / 2, 60, 60, 20, "COLLECT");
        this.collectButton.background = 0xD40000;
        this.collectButton.listener = new CollectAction(9);
        this.addChild(this.collectButton);
        this.bonusButton = new ListItem(this.width2 / 2 - 30, 60, 60, 20, "COLLECT");
        this.bonusButton.background = 0xC914;
        this.bonusButton.listener = new CollectAction(10);
        // Stays disabled until WheelPanel stops a spin and enables it.
        this.bonusButton.disabled = true;
        this.addChild(this.bonusButton);
    }

    @Override
    public final void refresh() {}

    /**
     * Rebuilds the displayed strip from the given symbol set.
     *
     * @param symbols ordered symbol ids forming the new strip
     */
    public final void setSymbols(int[] symbols) {
        this.bonusButton.disabled = true;
        this.spinButton.disabled = false;
        this.collectButton.disabled = false;
        WheelPanel panel = this.wheel;
        ArrayList list = panel.reels;
        // Offsets restart at 0 with 44 px spacing; entries are not carried over from the old
        // strip.
        list.clear();
        for (int i = 0; i < symbols.length; i++) {
            Reel reel = new Reel();
            reel.symbol = symbols[i];
            reel.index = i;
            reel.offset = i * 44;
            // No entry is highlighted here, so a spin can only stop after spinTo marks one.
            reel.highlighted = false;
            list.add(reel);
        }
        // Replaced together with the entries because WheelPanel counts passes against the last
        // index of this array.
        panel.symbolIds = symbols;
    }

    /**
     * Starts a spin that stops on the symbol at the given index.
     *
     * @param targetIndex the index the wheel settles on
     */
    public final void spinTo(int targetIndex) {
        System.out.println("Win spin " + targetIndex);
        WheelPanel panel = this.wheel;
        panel.targetIndex = targetIndex;
        ArrayList list = panel.reels;
        int size = list.size();
        // Every entry with a matching index is marked. If no index matches, nothing is highlighted
        // and the spin never stops.
        for (int i = 0; i < size; i++) {
            Reel reel = (Reel) list.get(i);
            if (reel.index == targetIndex)
                reel.highlighted = true;
            else
                reel.highlighted = false;
        }
        // Offsets are not reset, so the spin continues from the current strip position at full
        // speed.
        panel.landedCount = 0;
        panel.collectable = false;
        panel.settled = false;
    }
}
