package spinner;

/**
 * A single entry of the spin strip: one symbol moving along the strip.
 *
 * - {@code symbol}: the item id painted in the entry.
 * - {@code index}: ordinal position of the symbol within the symbol set.
 * - {@code offset}: horizontal pixel position of the symbol inside the strip.
 * - {@code highlighted}: whether this is the symbol the spin should stop on.
 */
public final class Reel {

    public int symbol;
    public int index;
    /**
     * Relative to the strip; WheelPanel draws the entry at x + 10 + offset and only while it lies
     * between -9 and 330.
     */
    public int offset;
    public boolean highlighted = false;
}
