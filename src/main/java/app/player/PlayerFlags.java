/*
 * Plain holder of six byte flags and an int counter, all starting at zero.
 */
package app.player;

public final class PlayerFlags {
    public byte flagZero;
    public byte flagOne = 0;
    public byte flagTwo = 0;
    public byte flagThree = 0;
    public byte flagFour = 0;
    public int counter = 0;
    public byte flagFive = 0;
}
