package spinner;

import app.ui2.Widget;
import app.defs.ItemDef;
import registry.ItemRegistry;

import java.util.ArrayList;

/**
 * Scrolling symbol strip of the spin window. The class holds the displayed
 * symbol set, moves the symbols along the strip while a spin runs and stops
 * the spin once the target symbol reaches the marker.
 */
public final class WheelPanel extends Widget {

    /** The symbol set to draw, one entry per strip position. */
    public int[] symbolIds = { 0x23F, 0x240, 0x241, 0x242, 0x243, 0x244, 0x245, 0x251, 0x252 };

    /** Number of symbols wrapped to the end of the strip; reset once it exceeds the symbol count. */
    public int stepCount = 0;

    /** The live strip entries; one entry per symbol. */
    public final ArrayList reels = new ArrayList();

    /** The symbol index the wheel was told to land on. */
    public int targetIndex = 6;

    /** True while no spin is running. */
    public boolean settled = true;

    /** Owning spin window. */
    public final SpinWindow owner;

    /** True once the strip has slowed enough for the target symbol to stop it. */
    public boolean collectable;

    /** Number of full passes of the strip during this spin; higher counts slow it down. */
    public int landedCount;

    /**
     * @param window unused
     * @param owner owning spin window
     */
    public WheelPanel(SpinWindow window, SpinWindow owner) {
        this.owner = owner;
        this.collectable = false;
        this.landedCount = 0;
        for (int i = 0; i < this.symbolIds.length; i++) {
            Reel reel = new Reel();
            reel.symbol = this.symbolIds[i];
            reel.index = i;
            // Entries start 44 px apart, so nine symbols span offsets 0 to 352.
            reel.offset = i * 44;
            reel.highlighted = i == 1;
            this.reels.add(reel);
        }
    }

    @Override
    public final void layout() {
        canvas.fillRect(x + 40, y + 10, 308, 40, 0x5C4B52, 256);

        ArrayList source = this.reels;
        int size = source.size();
        // Taken once before moving. Each wrap in this frame adds 40, so wrapped entries queue
        // behind the last one, e.g. 352 then 392, 432.
        int maxOffset = 0;
        for (int i = 0; i < size; i++) {
            int offset = ((Reel) source.get(i)).offset;
            if (offset > maxOffset) maxOffset = offset;
        }

        if (!this.settled) {
            ArrayList reelSet = this.reels;
            int pending = reelSet.size();
            for (int i = 0; i < pending; i++) {
                Reel reel = (Reel) reelSet.get(i);
                if (this.stepCount > this.symbolIds.length)
                    this.stepCount = 0;
                // A wrapped entry is not also moved in the same frame.
                if (reel.offset < -9) {
                    // wrap the symbol around to the end of the strip
                    maxOffset += 40;
                    reel.offset = maxOffset;
                    // Only the last symbol wrapping counts as one full pass of the strip.
                    if (reel.index == this.symbolIds.length - 1)
                        this.landedCount++;
                    this.stepCount++;
                } else {
                    int advance;
                    // Pixels per frame by pass count: 20 up to pass 5, then 8, 5, and 3 from pass
                    // 8 on.
                    if (this.landedCount < 5 || this.landedCount == 5)
                        advance = 20;
                    else
                        advance = this.landedCount == 6 ? 8 : (this.landedCount == 7 ? 5 : 3);
                    reel.offset -= advance;
                }
            }
        }

        ArrayList filtered = new ArrayList();
        ArrayList allReels = this.reels;
        int total = allReels.size();
        for (int i = 0; i < total; i++) {
            Reel reel = (Reel) allReels.get(i);
            if (reel.offset > -9 && reel.offset < 330) {
                // Needs pass 8 or later, so the strip is already at its slowest speed of 3 px.
                if (this.landedCount >= 8 && reel.index <= this.targetIndex)
                    this.collectable = true;
                filtered.add(reel);
            }
        }

        // The stop window (offsets 146 to 159) puts the symbol under the marker at x + 190. It is
        // 14 px wide, more than the 3 px step, so a highlighted entry cannot skip it.
        for (int i = 0; i < filtered.size(); i++) {
            // stop the spin once the target symbol reaches the marker
            if (((Reel) filtered.get(i)).highlighted
                    && this.collectable && !this.settled
                    && ((Reel) filtered.get(i)).offset < 160 && ((Reel) filtered.get(i)).offset > 145) {
                this.settled = true;
                this.owner.bonusButton.disabled = false;
            }
            ItemDef item = ItemRegistry.getItem(((Reel) filtered.get(i)).symbol);
            canvas.drawRect(x + 10 + ((Reel) filtered.get(i)).offset, 39, y + 12, 36, 0x4A2B38);
            canvas.drawSprite(canvas.sprites[item.src], x + 10 + ((Reel) filtered.get(i)).offset, y + 12, 39, 32, item.color, 10, false, 0, 1, 0, -1);
        }

        // Drawn after the symbols so the marker lines at x + 189 to x + 191 stay on top.
        for (int a = 0; a < 2; a++) {
            canvas.drawVLine(x + 190 - a, y + 10, 500000, 40);
            canvas.drawVLine(x + 190 + a, y + 10, 500000, 40);
        }
    }
}
