/*
 * Reads frame groups from a buffer and appends each one to ItemRegistry.frameGroups. The format
 * starts with a short group count. Each group has one line that is read and thrown away, a short
 * cellCount and a short layer count. Each layer has a short entry count, and each entry has a
 * short index count, that many ints, then frameId, offsetX, offsetY and duration as ints. Each
 * layer is a TypedAdapter whose target holds its FrameEntry array.
 */
package app.profile.frames;

import registry.ItemRegistry;
import app.ui.EventTask;

public final class FrameGroup {
    public int cellCount;
    public TypedAdapter[] layers;
    public int originX = 0;
    public int originY = 0;

    public static void loadFrames(EventTask buffer) {
        int frameCount = buffer.readShort();

        for (int x = 0; x < frameCount; ++x) {
            FrameGroup frame = new FrameGroup();
            buffer.readLine();
            frame.cellCount = buffer.readShort();
            frame.layers = new TypedAdapter[buffer.readShort()];

            int y;

            for (y = 0; y < frame.layers.length; ++y) {
                TypedAdapter hInfo = new TypedAdapter(0, false);
                hInfo.target = new FrameEntry[buffer.readShort()];

                for(int i = 0; i < ((FrameEntry[])hInfo.target).length; ++i) {
                    FrameEntry entry = new FrameEntry();
                    entry.indices = new int[buffer.readShort()];
                    for (int t = 0; t < entry.indices.length; ++t)
                        entry.indices[t] = buffer.readInt();
                    entry.frameId = buffer.readInt();
                    entry.offsetX = buffer.readInt();
                    entry.offsetY = buffer.readInt();
                    entry.duration = buffer.readInt();
                    ((FrameEntry[]) hInfo.target)[i] = entry;
                }
                frame.layers[y] = hInfo;
            }
            ItemRegistry.frameGroups.add(frame);
            System.out.println("Loaded frames");
        }
    }

}
