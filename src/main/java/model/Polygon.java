package model;

/** A visible face collected for one frame: its mesh and face, plane, screen and depth bounds. */
public final class Polygon {
	public PolyMesh mesh;
	public int faceIndex;
	public int normalX, normalY, normalZ;
	public int planeOffset;
	public int minX, maxX, minY, maxY, minZ, maxZ;
	public int sortKey;
	public int sortIndex;
	public int lastBlocker;
	public boolean visited;
	public int texture;
}
