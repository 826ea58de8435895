/*
 * Plain holder for one frame record that FrameGroup.loadFrames fills.
 */
package app.profile.frames;

public final class FrameEntry {
    public int frameId;
    public int offsetX;
    public int[] indices;
    public int offsetY;
    public int duration;
}
