/*
 * Renders a list of meshes plus a sprite buffer into the Renderer's pixel array, with the camera
 * placed by setRotation. render projects every mesh and keeps faces with a vertex between depth 5
 * and farPlane that straddle the screen. It quicksorts them deepest first, then orderPolygons and
 * reorderRange move neighbours using plane and outline tests. Each face is near-clipped,
 * scan-converted by rasterize into the shared spans table and filled by drawSpans; sprites go to
 * drawSprite instead. initSpans and initTextures must run first, and beginFrame arms a pick that
 * render collects.
 */
package debug;

import model.PolyMesh;
import model.Polygon;
import model.Span;
import render.Renderer;
import util.Colors;
import util.MathTables;
import scene.Bounds;

// Software scan-line renderer: projects meshes, sorts their faces by depth and fills them span by span.
public final class SoftRenderer {

	/**
	 * Expanded pixels per texture, null until prepareTexture lends a pool buffer; ensureTexture
	 * writes the base image followed by three darker copies of the same size, so a buffer holds
	 * four times size × size ints.
	 */
	public int[][] texturePixels;
	/**
	 * One 256-entry palette per texture; the bytes in texelBytes index into it.
	 */
	public int[][] texturePalettes;
	/**
	 * Set by ensureTexture when a texel matches its marker colour; drawSpans then takes the
	 * transparent span routines. loadTexture clears it before a rebuild.
	 */
	public boolean[] transparentTextures;
	/**
	 * Pick row in span-row numbering, compared with firstSpanRow and lastSpanRow in rasterize and
	 * with a sprite's top row in render.
	 */
	public int pickY;
	/**
	 * One Span per row, allocated by initSpans; rasterize writes rows firstSpanRow up to
	 * lastSpanRow and drawSpans reads the same range.
	 */
	public Span[] spans;
	/**
	 * Half-open row range [firstSpanRow, lastSpanRow) left by the latest rasterize call; drawSpans
	 * and the pick test rely on it, and an empty range means nothing is drawn.
	 */
	public int firstSpanRow;
	public int lastSpanRow;
	/**
	 * Stamps taken from Bounds.tick on every prepareTexture call, used to find the least recently
	 * used texture when a pool is full.
	 */
	public long[] textureLastUsed;
	/**
	 * Outputs of reorderRange: orderPolygons reads partitionStart after each call, and a recursive
	 * call hands partitionEnd back to its caller.
	 */
	public int partitionStart;
	public int partitionEnd;
	/**
	 * Pool of 65536-int buffers for large textures: 128 × 128 texels times four shade copies.
	 */
	public int[][] largeTextures;
	/**
	 * Palette indices per texture, size × size bytes in row order, written by loadTexture.
	 */
	public byte[][] texelBytes;
	/**
	 * Gradient ramp chosen by drawSpans for the current untextured face, one row of lightRows.
	 */
	public int[] currentGradient;
	/**
	 * 0 for 64 × 64 textures, 1 from loadTexture for 128 × 128; ensureTexture and prepareTexture
	 * treat any non-zero value as large, while drawSpans takes its large path only for exactly 1.
	 */
	public int[] textureFlags;
	/**
	 * Pool of 16384-int buffers for 64 × 64 textures: 4096 texels times four shade copies.
	 */
	public int[][] smallTextures;
	/**
	 * Pick column relative to centreX, set by beginFrame.
	 */
	public int pickX;
	/**
	 * Fog used in render: a kept vertex deeper than fogStart adds one shade step per fogStep units
	 * of depth.
	 */
	public int fogStart = 10;
	public int fogStep = 20;
	/**
	 * Near-clipped outline of the face being drawn. The screen and shade arrays can receive up to
	 * two points per source vertex, so these 40-entry arrays fit faces of up to 20 vertices.
	 */
	public final int[] clipScreenY = new int[40];
	public int pickCount = 0;
	public final int[] clipViewZ = new int[40];
	public final int[] clipViewX = new int[40];
	public final int[] clipViewY = new int[40];
	/**
	 * Half the drawable height; rasterize keeps rows from horizonRow - halfHeight to horizonRow +
	 * halfHeight - 1, and render drops faces whose screen y does not straddle ±halfHeight.
	 */
	public int halfHeight = 192;
	/**
	 * Column added to every pixel offset so that screen x 0 lands on the centre column; beginFrame
	 * subtracts it from the pick x.
	 */
	public int centreX = 256;
	/**
	 * Cache of 50 gradient ramps, 256 colours each, for untextured faces; rotationCache holds the
	 * colour key of each row.
	 */
	public final int[][] lightRows = new int[50][256];
	/**
	 * Span row that screen y 0 maps to; rasterize adds it to every projected y.
	 */
	public int horizonRow = 256;
	/**
	 * Far depth limit: a face needs a vertex with z below it to be kept, and it sizes the far
	 * corners passed to expandBounds.
	 */
	public int farPlane = 1000;
	public int rowStride = 512;
	public final int[] clipShades = new int[40];
	/**
	 * True from beginFrame until render finishes drawing; while set, rasterize and the sprite loop
	 * record hits under the pick point.
	 */
	public boolean picking = false;
	/**
	 * Half the drawable width; spans are clipped to ±halfWidth, and faces must straddle it to be
	 * drawn.
	 */
	public int halfWidth = 256;
	/**
	 * Number of texture slots, set by initTextures; drawSpans maps ids at or above it to texture
	 * 0, and prepareTexture scans this many slots for eviction.
	 */
	public int textureCount = 0;
	/**
	 * Factor applied to a face normal's length when setupPolygon stores it in faceLayer, the
	 * tolerance band of the plane tests.
	 */
	public final int mipBase = 4;
	public final int[] rotationCache = new int[50];
	public int spriteCount = 0;
	public final int[] clipScreenX = new int[40];
	/**
	 * Depth limit for sprites; a sprite is drawn only when its base vertex z is above 5 and below
	 * this.
	 */
	public int frameDepth = 1000;
	/**
	 * Capacity of pickedMeshes and pickedFaces; further hits in the same pick are dropped.
	 */
	public final int maxPicks = 100;
	/**
	 * Projection shift: the near-clip code places a view point at depth 5 on screen at (coordinate
	 * << detailShift) / 5, and sprite sizes scale the same way by depth.
	 */
	public int detailShift = 8;
	public final PolyMesh[] pickedMeshes = new PolyMesh[100];
	public final int[] pickedFaces = new int[100];
	/**
	 * Number of entries in meshes; during render the slot at meshCount holds the sprite buffer.
	 */
	public int meshCount;
	public int[] screenPixels;
	public final Renderer renderContext;
	/**
	 * Capacity shared by meshes, sortKeys and polygons.
	 */
	public final int maxPolygons;
	public final PolyMesh[] meshes;
	/**
	 * Number of polygons filled during the current render, faces first and then sprites.
	 */
	public int visibleCount;
	/**
	 * Per-mesh keys kept parallel to meshes by addMesh and removeMesh.
	 */
	public final int[] sortKeys;
	/**
	 * Preallocated Polygon records reused every frame; render fills them from index 0 up.
	 */
	public final Polygon[] polygons;
	/**
	 * Mesh that holds one two-vertex face per sprite; addSprite appends and removeSprites trims
	 * it.
	 */
	public final PolyMesh spriteBuffer;
	/**
	 * Sprite data indexed by sprite slot, which is also the sprite's face index in spriteBuffer.
	 */
	public final int[] spriteWidth;
	public final int[] spriteHeight;
	public final int[] spriteZ;
	/**
	 * Camera position and angles, set by setRotation and passed to every projectToScreen call; the
	 * angles stay within 0..1023.
	 */
	public int cameraY;
	public int cameraRoll;
	public final int[] spriteX;
	public int cameraYaw;
	public int cameraZ;
	public int cameraX;
	public int cameraPitch;
	/**
	 * Per-sprite horizontal shift of the pick box, scaled by depth in render; set through
	 * setLightSlot and zeroed by addSprite.
	 */
	public final int[] lightSlots;
	public final int[] spriteIds;
	public final int[] spriteTags;
	public final int[] spriteY;


	public SoftRenderer(Renderer renderer) {
		try {
			meshCount = 0;
			screenPixels = renderer.pixels;
			renderContext = renderer;
			halfWidth = renderer.width / 2;
			maxPolygons = 25000;
			halfHeight = renderer.height / 2;
			meshes = new PolyMesh[maxPolygons];
			visibleCount = 0;
			sortKeys = new int[maxPolygons];
			polygons = new Polygon[maxPolygons];
			// Polygons are created once and reused; each starts unvisited, at sort index 0, with
			// no recorded blocker (-1).
			for (int index = 0; index < maxPolygons; index++) {
				Polygon polygon = new Polygon();
				polygon.visited = false;
				polygon.sortIndex = 0;
				polygon.lastBlocker = -1;
				polygons[index] = polygon;
			}
			spriteCount = 0;
			spriteBuffer = new PolyMesh(2000, 1000);
			// Sprite arrays have 1000 slots each, indexed in parallel by addSprite.
			spriteWidth = new int[1000];
			spriteHeight = new int[1000];
			spriteZ = new int[1000];
			cameraY = 0;
			cameraRoll = 0;
			spriteX = new int[1000];
			cameraYaw = 0;
			cameraZ = 0;
			cameraX = 0;
			cameraPitch = 0;
			lightSlots = new int[1000];
			spriteIds = new int[1000];
			spriteTags = new int[1000];
			spriteY = new int[1000];
		} catch (RuntimeException e) {
			throw Colors.wrap(e, new StringBuilder("lb.<init>(").append(renderer != null ? "{...}" : "null").append(",25000,25000,1000)").toString());
		}
	}

	// Quicksort of the polygons by descending sort key.
	public static void sortByDepth(int leftIndex, Polygon[] items, int rightIndex) {
		// Ranges of zero or one element end the recursion.
		if (rightIndex <= leftIndex)
			return;
		try {
			int left = leftIndex - 1;
			int right = rightIndex + 1;
			// The middle element is swapped to leftIndex and its key becomes the pivot; that copy
			// stays in the range, so both scans stop without bounds checks.
			int swapIndex = (leftIndex + rightIndex) / 2;
			Polygon tempPolygon = items[swapIndex];
			items[swapIndex] = items[leftIndex];
			items[leftIndex] = tempPolygon;
			int pivotValue = items[leftIndex].sortKey;
			for (; ;)
			{
				// Larger keys gather on the left, so the order is descending. Example: keys [5, 9,
				// 7] move 9 to the front as pivot, split into [9] and [5, 7], and the second part
				// swaps to [7, 5], giving [9, 7, 5].
				do left++;
				while (items[left].sortKey > pivotValue);
				do right--;
				while (pivotValue > items[right].sortKey);
				if (right > left) {
					tempPolygon = items[left];
					items[left] = items[right];
					items[right] = tempPolygon;
				} else
					break;
			}
			// In this Hoare-style partition, right is the last index of the left part.
			sortByDepth(leftIndex, items, right);
			sortByDepth(right + 1, items, rightIndex);
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.AA(" + leftIndex + ',' + (-1) + ',' + (items != null ? "{...}" : "null") + ',' + rightIndex + ')');
		}
	}

	// Walks the outlines of two screen polygons from top to bottom and tests whether they overlap.
	public static boolean edgesOverlap(int[] xB, int[] yA, int[] xA, int[] yB) {
		try {
			int countA = xA.length;
			int countB = xB.length;
			int mode = 0;
			// aFwd keeps the first vertex with the smallest y; ties go to the lower index.
			int minYA = yA[0];
			int maxYA = minYA;
			int index = 1;
			int aFwd = 0;
			while (countA > index) {
				int y = yA[index];
				if (y >= minYA) {
					if (y > maxYA)
						maxYA = y;
				} else {
					minYA = y;
					aFwd = index;
				}
				index++;
				mode = 0;
			}
			int minYB = yB[0];
			int maxYB = minYB;
			int indexB = 1;
			int bTop = 0;
			while (countB > indexB) {
				int y = yB[indexB];
				if (y >= minYB) {
					if (maxYB < y)
						maxYB = y;
				} else {
					minYB = y;
					bTop = indexB;
				}
				indexB++;
				mode = 0;
			}
			// Ranges that only touch, such as A on rows 0..10 and B on rows 10..20, count as no
			// overlap.
			if (minYB < maxYA && maxYB > minYA) {
				int aBack;
				boolean flag;
				int bFwd;
				int bBack;
				// B's top lies below A's here, so A's chains are first advanced to B's top row and
				// B's top vertex is tested against A's two edges.
				if (yB[bTop] > yA[aFwd]) {
					// Steps aBack backward around A, one vertex at a time, until its y reaches B's
					// top row.
					for (aBack = aFwd; yA[aBack] < yB[bTop]; aBack = (aBack - (1 - countA)) % countA) {}
					while (true) {
						int yAFwd = yA[aFwd];
						int yBTop = yB[bTop];
						if (yAFwd >= yBTop) {
							int next = aBack + 1;
							// xLeft and xRight are A's x on its backward and forward edges at B's
							// top row; flag records whether B's top x lies right of either, fixing
							// the orientation the later tests use.
							int xLeft = interpolate(yA[next % countA], yBTop, yA[aBack], xA[aBack], xA[next % countA]);
							int xRight = interpolate(yA[ErrorFormat.wrap(aFwd, 1, countA, countA)], yB[bTop], yA[aFwd], xA[aFwd],
									xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
							int xTop = xB[bTop];
							flag = xLeft < xTop | xRight < xTop;
							if (edgeTest(xTop, xLeft, xRight, flag))
								return true;
							bFwd = (bTop + 1) % countB;
							bBack = (bTop + countB - 1) % countB;
							// When A's two chains already meet at one vertex, the walk continues
							// in mode 1.
							if (aBack == aFwd)
								mode = 1;
							break;
						}
						aFwd++;
						aFwd %= countA;
					}
				} else {
					// Mirror case: B's backward chain is advanced to A's top row, and A's top
					// vertex is tested against B's edges.
					for (bBack = bTop; yA[aFwd] > yB[bBack]; bBack = (bBack + countB - 1) % countB) {}
					int xTop = xA[aFwd];
					while (true) {
						int yAFwd = yA[aFwd];
						if (yAFwd <= yB[bTop]) {
							int next = bBack + 1;
							int xLeft = interpolate(yB[next % countB], yAFwd, yB[bBack], xB[bBack], xB[next % countB]);
							int prev = bTop - 1 + countB;
							int xRight = interpolate(yB[prev % countB], yA[aFwd], yB[bTop], xB[bTop], xB[prev % countB]);
							flag = xTop < xRight | xTop < xLeft;
							if (edgeTest(xTop, xLeft, xRight, !flag))
								return true;
							int nextA = (aFwd + 1) % countA;
							aBack = ErrorFormat.wrap(aFwd, 1, countA, countA);
							if (bBack == bTop) {
								bFwd = bTop;
								aFwd = nextA;
								mode = 2;
								break;
							}
							bFwd = bTop;
							aFwd = nextA;
							mode = 0;
							break;
						}
						bTop++;
						bTop %= countB;
					}
				}
				// Mode 0 advances whichever chain reaches the next vertex first; mode 1 runs once
				// A's two chains have met and moves only B's chains; mode 2 runs once B's chains
				// have met and moves only A's. Each step evaluates the edges on the row of the
				// vertex just reached.
				walk: while (true) {
					if (mode != 0) {
						while (mode == 1) {
							int aBackY = yA[aBack];
							int bBackY = yB[bBack];
							if (aBackY >= bBackY) {
								int bFwdY = yB[bFwd];
								if (bBackY < bFwdY) {
									int next = aBack + 1;
									int x1 = interpolate(yA[next % countA], bBackY, aBackY, xA[aBack], xA[next % countA]);
									int prev = aFwd - 1 + countA;
									int x2 = interpolate(yA[prev % countA], yB[bBack], yA[aFwd], xA[aFwd], xA[prev % countA]);
									int xBBack = xB[bBack];
									int yNext = yB[ErrorFormat.wrap(bFwd, 1, countB, countB)];
									int yAt = yB[bBack];
									int yFrom = yB[bFwd];
									int xFrom = xB[bFwd];
									int step = countB - 1;
									if (crossTest(flag, x2, interpolate(yNext, yAt, yFrom, xFrom, xB[(bFwd + step) % countB]), x1, xBBack))
										break walk;
									bBack = (bBack + step) % countB;
									if (bBack != bFwd)
										continue;
								} else {
									int next = aBack + 1;
									int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
									int x2 = interpolate(yA[(countA + aFwd - 1) % countA], yB[bFwd], yA[aFwd], xA[aFwd],
											xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
									int nextB = bBack + 1;
									int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
									if (crossTest(flag, x2, xB[bFwd], x1, x3))
										break walk;
									bFwd++;
									bFwd %= countB;
									if (bBack != bFwd)
										continue;
								}
							} else {
								int bFwdY = yB[bFwd];
								if (bFwdY > aBackY) {
									int xABack = xA[aBack];
									int next = bBack + 1;
									int x1 = interpolate(yB[next % countB], aBackY, bBackY, xB[bBack], xB[next % countB]);
									int prev = bFwd - 1 + countB;
									// Beyond this point the outcome rests on one last edgeTest:
									// false from it returns false, anything else ends the walk
									// with true.
									if (!edgeTest(xABack, x1, interpolate(yB[prev % countB], yA[aBack], yB[bFwd], xB[bFwd], xB[prev % countB]),
											!flag))
										return false;
									break walk;
								}
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
								int prev = aFwd + countA - 1;
								int x2 = interpolate(yA[prev % countA], yB[bFwd], yA[aFwd], xA[aFwd], xA[prev % countA]);
								int nextB = bBack + 1;
								int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, x2, xB[bFwd], x1, x3))
									break walk;
								bFwd++;
								bFwd %= countB;
								if (bBack != bFwd)
									continue;
							}
							mode = 0;
						}
						while (mode == 2) {
							int bBackY = yB[bBack];
							int aBackY = yA[aBack];
							if (bBackY < aBackY) {
								int aFwdY = yA[aFwd];
								if (bBackY < aFwdY) {
									int next = aBack + 1;
									int x1 = interpolate(yA[next % countA], bBackY, aBackY, xA[aBack], xA[next % countA]);
									int x2 = interpolate(yA[ErrorFormat.wrap(aFwd, 1, countA, countA)], yB[bBack], yA[aFwd], xA[aFwd],
											xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
									if (!edgeTest(xB[bBack], x1, x2, flag))
										return false;
									break walk;
								}
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], aFwdY, aBackY, xA[aBack], xA[next % countA]);
								int xAFwd = xA[aFwd];
								int nextB = bBack + 1;
								int x2 = interpolate(yB[nextB % countB], yA[aFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, xAFwd,
										interpolate(yB[ErrorFormat.wrap(bFwd, 1, countB, countB)], yA[aFwd], yB[bFwd], xB[bFwd],
										xB[(bFwd + countB - 1) % countB]), x1, x2))
									break walk;
								aFwd++;
								aFwd %= countA;
								if (aBack != aFwd)
									continue;
							} else {
								int aFwdY = yA[aFwd];
								if (aBackY >= aFwdY) {
									int next = aBack + 1;
									int x1 = interpolate(yA[next % countA], aFwdY, aBackY, xA[aBack], xA[next % countA]);
									int xAFwd = xA[aFwd];
									int nextB = bBack + 1;
									int x2 = interpolate(yB[nextB % countB], yA[aFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
									if (crossTest(flag, xAFwd,
											interpolate(yB[(bFwd - (1 - countB)) % countB], yA[aFwd], yB[bFwd], xB[bFwd],
											xB[(bFwd + countB - 1) % countB]), x1, x2))
										break walk;
									aFwd++;
									aFwd %= countA;
									if (aBack != aFwd)
										continue;
								} else {
									int xABack = xA[aBack];
									int prev = aFwd + countA - 1;
									int x1 = interpolate(yA[prev % countA], aBackY, aFwdY, xA[aFwd], xA[prev % countA]);
									int nextB = bBack + 1;
									int x2 = interpolate(yB[nextB % countB], yA[aBack], yB[bBack], xB[bBack], xB[nextB % countB]);
									if (crossTest(flag, x1,
											interpolate(yB[ErrorFormat.wrap(countB, 1, bFwd, countB)], yA[aBack], yB[bFwd], xB[bFwd],
											xB[(countB + bFwd - 1) % countB]), xABack, x2))
										break walk;
									aBack = (aBack + countA - 1) % countA;
									if (aFwd != aBack)
										continue;
								}
							}
							mode = 0;
						}
						// After the mode loops, the last vertex of one outline is compared with
						// the other outline's edges; the result either returns false or ends the
						// walk with true.
						int bBackY = yB[bBack];
						int aBackY = yA[aBack];
						if (bBackY <= aBackY) {
							int next = aBack + 1;
							int x1 = interpolate(yA[next % countA], bBackY, aBackY, xA[aBack], xA[next % countA]);
							int prev = aFwd - 1 + countA;
							int x2 = interpolate(yA[prev % countA], yB[bBack], yA[aFwd], xA[aFwd], xA[prev % countA]);
							if (!edgeTest(xB[bBack], x1, x2, flag))
								return false;
							break;
						}
						int xABack = xA[aBack];
						int nextB = bBack + 1;
						if (edgeTest(xABack, interpolate(yB[nextB % countB], aBackY, bBackY, xB[bBack], xB[nextB % countB]),
								interpolate(yB[ErrorFormat.wrap(bFwd, 1, countB, countB)], yA[aBack], yB[bFwd], xB[bFwd],
								xB[ErrorFormat.wrap(countB, 1, bFwd, countB)]), !flag))
							break;
						return false;
					}
					int aBackY = yA[aBack];
					int aFwdY = yA[aFwd];
					if (aBackY >= aFwdY) {
						int bBackY = yB[bBack];
						if (aFwdY >= bBackY) {
							int bFwdY = yB[bFwd];
							if (bBackY >= bFwdY) {
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
								int prev = aFwd - 1 + countA;
								int x2 = interpolate(yA[prev % countA], yB[bFwd], yA[aFwd], xA[aFwd], xA[prev % countA]);
								int nextB = bBack + 1;
								int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, x2, xB[bFwd], x1, x3))
									break;
								bFwd++;
								bFwd %= countB;
								if (bFwd != bBack)
									continue;
							} else {
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], bBackY, aBackY, xA[aBack], xA[next % countA]);
								int x2 = interpolate(yA[(aFwd + countA - 1) % countA], yB[bBack], yA[aFwd], xA[aFwd],
										xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
								int xBBack = xB[bBack];
								int prevB = bFwd - 1 + countB;
								if (crossTest(flag, x2, interpolate(yB[prevB % countB], yB[bBack], yB[bFwd], xB[bFwd], xB[prevB % countB]), x1,
										xBBack))
									break;
								bBack = ErrorFormat.wrap(bBack, 1, countB, countB);
								if (bFwd != bBack)
									continue;
							}
						} else {
							int bFwdY = yB[bFwd];
							if (aFwdY < bFwdY) {
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], aFwdY, aBackY, xA[aBack], xA[next % countA]);
								int xAFwd = xA[aFwd];
								int nextB = bBack + 1;
								int x2 = interpolate(yB[nextB % countB], yA[aFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, xAFwd,
										interpolate(yB[ErrorFormat.wrap(bFwd, 1, countB, countB)], yA[aFwd], yB[bFwd], xB[bFwd],
										xB[(bFwd - (1 - countB)) % countB]), x1, x2))
									break;
								aFwd++;
								aFwd %= countA;
								if (aBack != aFwd)
									continue;
								mode = 1;
								continue;
							}
							int next = aBack + 1;
							int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
							int x2 = interpolate(yA[(countA + aFwd - 1) % countA], yB[bFwd], yA[aFwd], xA[aFwd],
									xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
							int nextB = bBack + 1;
							int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
							if (crossTest(flag, x2, xB[bFwd], x1, x3))
								break;
							bFwd++;
							bFwd %= countB;
							if (bBack != bFwd)
								continue;
						}
					} else {
						int bBackY = yB[bBack];
						if (bBackY <= aBackY) {
							int bFwdY = yB[bFwd];
							if (bBackY < bFwdY) {
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], bBackY, aBackY, xA[aBack], xA[next % countA]);
								int x2 = interpolate(yA[ErrorFormat.wrap(aFwd, 1, countA, countA)], yB[bBack], yA[aFwd], xA[aFwd],
										xA[ErrorFormat.wrap(countA, 1, aFwd, countA)]);
								int xBBack = xB[bBack];
								if (crossTest(flag, x2,
										interpolate(yB[ErrorFormat.wrap(bFwd, 1, countB, countB)], yB[bBack], yB[bFwd], xB[bFwd],
										xB[(countB + bFwd - 1) % countB]), x1, xBBack))
									break;
								bBack = (bBack + countB - 1) % countB;
								if (bFwd != bBack)
									continue;
							} else {
								int next = aBack + 1;
								int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
								int x2 = interpolate(yA[(aFwd + countA - 1) % countA], yB[bFwd], yA[aFwd], xA[aFwd],
										xA[ErrorFormat.wrap(aFwd, 1, countA, countA)]);
								int nextB = bBack + 1;
								int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, x2, xB[bFwd], x1, x3))
									break;
								bFwd++;
								bFwd %= countB;
								if (bBack != bFwd)
									continue;
							}
						} else {
							int bFwdY = yB[bFwd];
							if (aBackY < bFwdY) {
								int xABack = xA[aBack];
								int x1 = interpolate(yA[ErrorFormat.wrap(countA, 1, aFwd, countA)], aBackY, aFwdY, xA[aFwd],
										xA[(aFwd + countA - 1) % countA]);
								int nextB = bBack + 1;
								int x2 = interpolate(yB[nextB % countB], yA[aBack], yB[bBack], xB[bBack], xB[nextB % countB]);
								if (crossTest(flag, x1,
										interpolate(yB[ErrorFormat.wrap(countB, 1, bFwd, countB)], yA[aBack], yB[bFwd], xB[bFwd],
										xB[ErrorFormat.wrap(bFwd, 1, countB, countB)]), xABack, x2))
									break;
								aBack = ErrorFormat.wrap(aBack, 1, countA, countA);
								if (aBack != aFwd)
									continue;
								mode = 1;
								continue;
							}
							int next = aBack + 1;
							int x1 = interpolate(yA[next % countA], bFwdY, aBackY, xA[aBack], xA[next % countA]);
							int prev = aFwd - 1 + countA;
							int x2 = interpolate(yA[prev % countA], yB[bFwd], yA[aFwd], xA[aFwd], xA[prev % countA]);
							int nextB = bBack + 1;
							int x3 = interpolate(yB[nextB % countB], yB[bFwd], yB[bBack], xB[bBack], xB[nextB % countB]);
							if (crossTest(flag, x2, xB[bFwd], x1, x3))
								break;
							bFwd++;
							bFwd %= countB;
							if (bBack != bFwd)
								continue;
						}
					}
					mode = 2;
				}
				// Reached only by leaving the walk, which means the outlines overlap.
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, new StringBuilder("lb.B(").append("{...}").append(',').append("{...}").append(',')
					.append("{...}").append(',').append("{...}").append(",1)").toString());
		}
	}

	/**
	 * Compares x values taken on one row, k and l on one outline and i and j on the other. When k
	 * is left of l, or equal with flag set, it returns !flag only if k ≤ j, i ≤ l and i ≤ j; in
	 * the mirrored arrangement it returns flag only if k ≥ j, i ≥ l and i ≥ j. Every other
	 * arrangement gives true, which edgesOverlap reads as a crossing.
	 */
	public static boolean crossTest(boolean flag, int i, int j, int k, int l) {
		if (flag && k <= l || k < l) {
			if (k <= j && i <= l && i <= j)
				return !flag;
		} else if (k >= j && i >= l && i >= j)
			return flag;
		return true;
	}

	/**
	 * Places a vertex x = i against the other outline's chain crossings j and k on the same row,
	 * oriented by flag. It returns false only when j ≤ i (strictly less without flag), i ≥ k and
	 * flag is set; when i is left of j, or equal without flag, it returns flag if k ≥ i. Every
	 * other case gives true.
	 */
	public static boolean edgeTest(int i, int j, int k, boolean flag) {
		if (flag && j <= i || j < i) {
			if (i >= k && flag)
				return false;
		} else if (k >= i)
			return flag;
		return true;
	}

	// Value at row y on the edge running from (y0, x0) to (y1, x1).
	public static int interpolate(int y1, int y, int y0, int x0, int x1) {
		// Equal rows would divide by zero, so a horizontal edge returns x1.
		if (y0 == y1)
			return x1;
		// Integer division truncates toward zero. Example: y1 = 0, x1 = 10, y0 = 10, x0 = 30 and y
		// = 5 give product 100, delta 10, step 10 and result 20.
		int product = (y - y1) * (x0 - x1);
		int delta = y0 - y1;
		int step;
		try {
			step = product / delta;
		} catch (RuntimeException e) {
			StringBuilder builder = new StringBuilder("lb.M(");
			builder.append(y1);
			builder.append(",false,");
			builder.append(y);
			builder.append(',');
			ErrorFormat.appendInts(builder, y0, ',', x0, ',');
			throw ErrorFormat.rethrow(builder, x1, ')', e);
		}
		return step + x1;
	}

	/**
	 * Plane test for two faces. Each vertex of first is measured against second's plane, taken
	 * through second's first vertex with second's normal; |distance| up to faceLayer counts as on
	 * the plane. If no vertex of first lies beyond that band on the side picked by the sign of
	 * second.planeOffset, it returns true at once. Otherwise second's vertices are measured
	 * against first's plane with the opposite sign rule, and it returns false only when one of
	 * them also lies beyond the band.
	 */
	public static boolean polygonOverlaps(Polygon first, Polygon second) {
		boolean separated;
		try {
			PolyMesh mesh = first.mesh;
			PolyMesh otherMesh = second.mesh;
			int face = first.faceIndex;
			int otherFace = second.faceIndex;
			int[] vertices = mesh.faceVertices[face];
			int[] otherVertices = otherMesh.faceVertices[otherFace];
			int count = mesh.faceVertexCount[face];
			int otherCount = otherMesh.faceVertexCount[otherFace];
			int[] otherViewX = otherMesh.viewX;
			int origin = otherVertices[0];
			int originX = otherViewX[origin];
			int originY = otherMesh.viewY[origin];
			int originZ = otherMesh.viewZ[origin];
			int normalX = second.normalX;
			int normalY = second.normalY;
			int normalZ = second.normalZ;
			int magnitude = otherMesh.faceLayer[otherFace];
			int planeOffset = second.planeOffset;
			int index = 0;
			outer: while (true) {
				if (count <= index)
					return true;
				int vertex = vertices[index];
				int[] viewY = mesh.viewY;
				int partY = (originY - viewY[vertex]) * normalY;
				int[] viewX = mesh.viewX;
				int partXY = (originX - viewX[vertex]) * normalX + partY;
				int[] viewZ = mesh.viewZ;
				int distance = (originZ - viewZ[vertex]) * normalZ + partXY;
				// planeOffset is the normal dotted with a face vertex in view space, so its sign
				// tells which side of the plane the view-space origin is on.
				if (-magnitude > distance && planeOffset < 0 || distance > magnitude && planeOffset > 0) {
					int base = vertices[0];
					int baseX = viewX[base];
					int ownNormalZ = first.normalZ;
					int ownMagnitude = mesh.faceLayer[face];
					int baseZ = viewZ[base];
					int baseY = viewY[base];
					int ownNormalX = first.normalX;
					int ownNormalY = first.normalY;
					int ownOffset = first.planeOffset;
					for (int j = 0; j < otherCount; j++) {
						int other = otherVertices[j];
						int ownDistance = (baseX - otherMesh.viewX[other]) * ownNormalX
								- (-((baseY - otherMesh.viewY[other]) * ownNormalY) - (baseZ - otherMesh.viewZ[other]) * ownNormalZ);
						if (ownDistance < -ownMagnitude && ownOffset > 0 || ownMagnitude < ownDistance && ownOffset < 0) {
							separated = true;
							break outer;
						}
					}
					separated = false;
					break;
				}
				index++;
			}
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, new StringBuilder("lb.DA(false,").append("{...}").append(',').append("{...}").append(')').toString());
		}
		return !separated;
	}

	/**
	 * Places the camera distance units from (x, y, z): the offset (0, distance) is turned by pitch
	 * and then by yaw using sinCos, with products shifted down 15 bits, and subtracted from the
	 * target. Example: pitch 0 and yaw 0 give cameraZ = z - distance, cameraY = y and cameraX = x.
	 */
	public final void setRotation(int x, int y, int z, int pitch, int yaw, int distance) {
		int pitchAngle = pitch & 0x3ff;
		int yawAngle = yaw & 0x3ff;
		try {
			cameraRoll = 0;
			// The stored camera angles are the complements 1024 - angle, kept in 0..1023;
			// expandBounds complements them back.
			cameraPitch = 1024 - pitchAngle & 0x3ff;
			cameraYaw = 1024 - yawAngle & 0x3ff;
			int xShift;
			int yShift;
			if (pitchAngle != 0) {
				int[] sinCos = MathTables.sinCos;
				int sin = sinCos[pitchAngle];
				int cos = sinCos[pitchAngle + 1024];
				xShift = 0 - sin * distance >> 15;
				yShift = cos * distance >> 15;
			} else {
				yShift = distance;
				xShift = 0;
			}
			int xShift2;
			if (yawAngle != 0) {
				int[] sinCos = MathTables.sinCos;
				int sin = sinCos[yawAngle];
				int cos = sinCos[yawAngle + 1024];
				xShift2 = sin * yShift >> 15;
				yShift = cos * yShift >> 15;
			} else
				xShift2 = 0;
			cameraZ = z - yShift;
			cameraY = y - xShift;
			cameraX = x - xShift2;
		} catch (RuntimeException runtimeexception) {
			StringBuilder builder = ErrorFormat.begin("lb.EA(", x, ',', z, ',');
			builder.append(distance);
			builder.append(',');
			builder.append(pitchAngle);
			builder.append(",dummy,");
			ErrorFormat.appendInts(builder, yawAngle, ',', y, ',');
			throw ErrorFormat.rethrow(builder, 0, ')', runtimeexception);
		}
	}

	/**
	 * Stores k as sprite j's pick offset; render adds (k << detailShift) / z to the sprite's left
	 * edge when it tests the pick point.
	 */
	public final void setLightSlot(int i, int j, int k) {
		try {
			if (i <= 15)
				texturePixels = null;
			lightSlots[j] = k;
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.rethrow(ErrorFormat.begin("lb.V(", i, ',', j, ','), k, ')', runtimeexception);
		}
	}

	/**
	 * Gives every mesh that is not readOnlyView the light vector (-50, -10, -50) and recomputes
	 * its shading with 52; the stored length is (int) sqrt(2500 + 100 + 2500) = 71.
	 */
	public final void lightMeshes() {
		try {
			for (int i = 0; i < meshCount; i++) {
				PolyMesh mesh = meshes[i];
				try {
					if (!mesh.readOnlyView) {
						mesh.lightX = -50;
						mesh.lightY = -10;
						mesh.lightZ = -50;
						mesh.lightLength = (int) Math.sqrt(5100);
						mesh.computeShading(52);
					}
				} catch (RuntimeException runtimeexception) {
					throw Colors.wrap(runtimeexception, "ca.B(false,-50,-10,-50)");
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.wrapCall("lb.L(-50,-10,true,", -50, ')', runtimeexception);
		}
	}

	/**
	 * Tags face j of the sprite buffer with 1; render records sprite picks only for faces tagged
	 * 0, so that sprite can no longer be picked.
	 */
	public final void markOccluded(int i, int j) {
		try {
			spriteBuffer.faceTag[j] = 1;
			if (i != 32768)
				lastSpanRow = 32;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.S(" + i + "," + j + ")");
		}
	}

	/**
	 * Sets the screen geometry: centreX is the centre column offset and rowStride the row width in
	 * pixels. halfWidth and halfHeight bound the clipping.
	 */
	public final void initSpans(int rowCount, int stride, int halfWidthIn, int horizonRowIn, int detailShiftIn, int centreXIn) {
		try {
			detailShift = detailShiftIn;
			centreX = centreXIn;
			rowStride = stride;
			horizonRow = horizonRowIn;
			// spans needs rowCount + horizonRow rows because rasterize adds horizonRow to every y
			// and stops at horizonRow + halfHeight - 1, with halfHeight set to rowCount below.
			int actualRows = rowCount + horizonRowIn;
			spans = new Span[actualRows];
			halfHeight = rowCount;
			halfWidth = halfWidthIn;
			for (int index = 0; index < actualRows; index++)
				spans[index] = new Span();
			// Drawing goes to whatever pixel array the renderer holds at this call.
			screenPixels = renderContext.pixels;
		} catch (RuntimeException runtimeexception) {
			StringBuilder builder = new StringBuilder("lb.K(");
			builder.append(rowCount);
			builder.append(",true,");
			builder.append(stride);
			builder.append(',');
			ErrorFormat.appendInts(builder, halfWidthIn, ',', horizonRowIn, ',');
			throw Colors.wrap(runtimeexception, ErrorFormat.end(builder, detailShiftIn, ',', centreXIn, ')'));
		}
	}

	/**
	 * Arms picking for the next render, which clears picking after drawing; hits are collected
	 * from pickCount 0 up to maxPicks.
	 */
	public final void beginFrame(int x, int y) {
		try {
			picking = true;
			// The pick x is stored relative to the screen centre column centreX, the same origin
			// the spans use.
			pickX = x - centreX;
			pickY = y;
			pickCount = 0;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.J(0," + x + "," + y + ")");
		}
	}

	// Fills the spans prepared by rasterize, either flat-shaded through a gradient or texture mapped.
	public final void drawSpans(int vertexCount, int texture, PolyMesh mesh, int[] ys, int[] zs, int[] xs) {
		// xs, ys and zs hold view coordinates of the unclipped vertices, and vertexCount is the
		// unclipped count; vertices 0, 1 and the last one define the texture mapping.
		int[] cache = rotationCache;
		// Texture -2 draws nothing; ids from 0 up are textures and negative ids are flat colours.
		if (texture != -2) {
			int row = 0;
			int start = 0;
			try {
				if (texture >= 0) {
					// Ids beyond the loaded range fall back to texture 0.
					if (texture >= textureCount)
						texture = 0;
					prepareTexture(texture);
					int x0 = xs[0];
					int y0 = ys[0];
					int z0 = zs[0];
					int dx1 = x0 - xs[1];
					int dy1 = y0 - ys[1];
					// vertexCount now indexes the last vertex; edge 1 runs from vertex 1 to vertex
					// 0 and edge 2 from vertex 0 to the last vertex.
					vertexCount--;
					int dz1 = z0 - zs[1];
					int dx2 = xs[vertexCount] - x0;
					int dy2 = ys[vertexCount] - y0;
					int dz2 = zs[vertexCount] - z0;
					if (textureFlags[texture] == 1) {
						// The u, v and w terms are cross products of vertex 0 with the two edges,
						// giving rates that are linear in screen space: DeltaX per column and
						// DeltaY per row, scaled to detailShift. The large path uses shifts one
						// bit higher (12 and 16) than the small path (11 and 15).
						int uOrigin = y0 * dx2 - dy2 * x0 << 12;
						int shift = detailShift;
						int highShift = 16 - shift;
						int uDeltaX = dy2 * z0 - dz2 * y0 << highShift;
						int lowShift = 12 - shift;
						int uDeltaY = dz2 * x0 - dx2 * z0 << lowShift;
						int vDeltaX = dy1 * z0 - y0 * dz1 << highShift;
						int vDeltaY = x0 * dz1 - z0 * dx1 << lowShift;
						int wDeltaX = dy2 * dz1 - dy1 * dz2 << 9 - shift;
						int wDeltaY = dx1 * dz2 - dz1 * dx2 >> shift - 5;
						// The Step values, DeltaX >> 4, only place each span's start column; the
						// span routines receive the full DeltaX.
						int uStep = uDeltaX >> 4;
						int vStep = vDeltaX >> 4;
						int wStep = wDeltaX >> 4;
						int top = firstSpanRow;
						// Rows are counted from horizonRow, the row of screen y 0, so each row
						// term starts at (firstSpanRow - horizonRow) times its DeltaY.
						int fromCentre = top - horizonRow;
						int stride = rowStride;
						// The pixel index is row * rowStride + centreX + x, so x = 0 lands on the
						// centre column.
						int offset = top * stride + centreX;
						int vRow = fromCentre * vDeltaY + (y0 * dx1 - x0 * dy1 << 12);
						int wRow = wDeltaY * fromCentre + (dx2 * dy1 - dy2 * dx1 << 5);
						int uRow = fromCentre * uDeltaY + uOrigin;
						if (!transparentTextures[texture]) {
							row = firstSpanRow;
							start = 0;
							while (true) {
								if (row >= lastSpanRow)
									return;
								Span span = spans[row];
								start = span.leftX >> 8;
								int end = span.rightX >> 8;
								int length = end - start;
								// Empty rows still advance every row term and the pixel offset,
								// keeping later rows in step.
								if (length <= 0) {
									wRow += wDeltaY;
									uRow += uDeltaY;
									offset += stride;
									vRow += vDeltaY;
								} else {
									int shade = span.leftShade;
									// Per-pixel shade change by integer division. Example: shades
									// 0 and 1000 over 10 pixels give 100 per pixel; a span
									// starting at -300 with halfWidth 256 is cut 44 pixels in and
									// starts at shade 4400.
									int shadeStep = (span.rightShade - shade) / length;
									int half = halfWidth;
									int clip = -half;
									// Spans are clipped to [-halfWidth, halfWidth]. The start
									// shade is advanced by the clipped pixel count, so the
									// gradient still lines up.
									if (start < clip) {
										length = end - clip;
										shade = (clip - start) * shadeStep + shade;
										start = clip;
									}
									if (half < end)
										length = half - start;
									// The texture terms are taken at the clipped start column.
									int vAt = vStep * start + vRow;
									int wAt = start * wStep + wRow;
									int shadeStep4 = shadeStep << 2;
									Colors.drawLargeOpaqueSpan(vAt, uDeltaX, wAt, shade, shadeStep4, start + offset, start * uStep + uRow, wDeltaX,
											vDeltaX, length, texturePixels[texture], screenPixels);
									uRow += uDeltaY;
									wRow += wDeltaY;
									offset += stride;
									vRow += vDeltaY;
								}
								row++;
							}
						} else {
							row = firstSpanRow;
							start = 0;
							while (true) {
								if (row >= lastSpanRow)
									return;
								Span span = spans[row];
								start = span.leftX >> 8;
								int end = span.rightX >> 8;
								int length = end - start;
								if (length <= 0) {
									vRow += vDeltaY;
									uRow += uDeltaY;
									offset += stride;
									wRow += wDeltaY;
								} else {
									int shade = span.leftShade;
									int shadeStep = (span.rightShade - shade) / length;
									int half = halfWidth;
									int clip = -half;
									if (clip > start) {
										length = end - clip;
										shade = (-start - half) * shadeStep + shade;
										start = clip;
									}
									if (end > half)
										length = half - start;
									Colors.drawLargeTransparentSpan(vDeltaX, 10, screenPixels, start * wStep + wRow, shade, start * uStep + uRow,
											start * vStep + vRow, start + offset, wDeltaX, shadeStep, uDeltaX, texturePixels[texture], length);
									offset += stride;
									vRow += vDeltaY;
									wRow += wDeltaY;
									uRow += uDeltaY;
								}
								row++;
							}
						}
					} else {
						int uOrigin = dx2 * y0 - x0 * dy2 << 11;
						int cross = z0 * dy2 - dz2 * y0;
						int shift = detailShift;
						int highShift = 15 - shift;
						int uDeltaX = cross << highShift;
						int lowShift = 11 - shift;
						int uDeltaY = dz2 * x0 - dx2 * z0 << lowShift;
						int vDeltaX = z0 * dy1 - y0 * dz1 << highShift;
						int vDeltaY = x0 * dz1 - z0 * dx1 << lowShift;
						int wDeltaX = dy2 * dz1 - dy1 * dz2 << 9 - shift;
						int wDeltaY = dz2 * dx1 - dx2 * dz1 >> shift - 5;
						int uStep = uDeltaX >> 4;
						int vStep = vDeltaX >> 4;
						int wStep = wDeltaX >> 4;
						int top = firstSpanRow;
						int fromCentre = top - horizonRow;
						int stride = rowStride;
						int offset = top * stride + centreX;
						int vRow = fromCentre * vDeltaY + (y0 * dx1 - dy1 * x0 << 11);
						int uRow = fromCentre * uDeltaY + uOrigin;
						int wRow = fromCentre * wDeltaY + (dx2 * dy1 - dy2 * dx1 << 5);
						if (transparentTextures[texture]) {
							row = firstSpanRow;
							start = 0;
							while (true) {
								if (lastSpanRow <= row)
									return;
								Span span = spans[row];
								start = span.leftX >> 8;
								int end = span.rightX >> 8;
								int length = end - start;
								if (length <= 0) {
									wRow += wDeltaY;
									offset += stride;
									uRow += uDeltaY;
									vRow += vDeltaY;
								} else {
									int shade = span.leftShade;
									int shadeStep = (span.rightShade - shade) / length;
									int half = halfWidth;
									int clip = -half;
									if (start < clip) {
										length = end - clip;
										shade = (clip - start) * shadeStep + shade;
										start = clip;
									}
									if (end > half)
										length = half - start;
									int wAt = wStep * start + wRow;
									Colors.drawSmallTransparentSpan(length, wAt, (byte) 25, uDeltaX, wDeltaX, shadeStep, texturePixels[texture], screenPixels,
											start + offset, start * uStep + uRow, vDeltaX, shade, vStep * start + vRow);
									wRow += wDeltaY;
									vRow += vDeltaY;
									offset += stride;
									uRow += uDeltaY;
								}
								row++;
							}
						} else {
							row = firstSpanRow;
							start = 0;
							while (true) {
								if (lastSpanRow <= row)
									return;
								Span span = spans[row];
								start = span.leftX >> 8;
								int end = span.rightX >> 8;
								int length = end - start;
								if (length <= 0) {
									offset += stride;
									wRow += wDeltaY;
									vRow += vDeltaY;
									uRow += uDeltaY;
								} else {
									int shade = span.leftShade;
									int shadeStep = (span.rightShade - shade) / length;
									int half = halfWidth;
									int clip = -half;
									if (clip > start) {
										length = end - clip;
										shade = (clip - start) * shadeStep + shade;
										start = clip;
									}
									if (half < end)
										length = half - start;
									int vAt = start * vStep + vRow;
									Colors.drawSmallOpaqueSpan(shadeStep, 1121159302, vDeltaX, vAt, uDeltaX, texturePixels[texture], shade, 0,
											uStep * start + uRow, 0, screenPixels, offset + start, start * wStep + wRow, wDeltaX, length);
									offset += stride;
									vRow += vDeltaY;
									uRow += uDeltaY;
									wRow += wDeltaY;
								}
								row++;
							}
						}
					}
				} else {
					// Flat colour: the id is looked up among the 50 cached ramps; a miss reaches
					// index 49, picks a random slot to replace and builds its ramp there.
					int index = 0;
					while (index < 50) {
						int key = cache[index];
						int[][] ramps = lightRows;
						if (key != texture) {
							if (index == 49) {
								int slot = (int) (Math.random() * 50.0);
								cache[slot] = texture;
								// Negative ids carry a packed colour as -1 - id; each 5-bit
								// channel is multiplied by 8 to reach 8 bits.
								texture = -1 - texture;
								int red = ((texture & 0x7d19) >> 10) * 8;
								int green = ((texture & 0x3fb) >> 5) * 8;
								int blue = (texture & 0x1f) * 8;
								// Entry 255 - level holds the colour scaled by (level / 256)², so
								// index 0 is near full colour and index 255 black; higher shades
								// darken. Example: level 128 has square 16384 and each channel at
								// a quarter.
								for (int level = 0; level < 256; level++) {
									int square = level * level;
									int r = red * square / 65536;
									int g = square * green / 65536;
									int b = blue * square / 65536;
									ramps[slot][255 - level] = (square << 24) + (r << 16) + (g << 8) + b;
								}
								currentGradient = ramps[slot];
							}
							index++;
							continue;
						}
						currentGradient = ramps[index];
						break;
					}
					// The pixel offset starts at firstSpanRow and moves one stride per row,
					// whether or not the row draws.
					int stride = rowStride;
					row = firstSpanRow;
					int offset = row * stride + centreX;
					// Transparent meshes go through Renderer.blendGradientSpan and opaque ones
					// through Bounds.drawGradientSpan; both take the length negated.
					if (mesh.transparent) {
						start = 0;
						while (true) {
							if (lastSpanRow <= row)
								return;
							Span span = spans[row];
							start = span.leftX >> 8;
							int end = span.rightX >> 8;
							int length = end - start;
							if (length > 0) {
								int shade = span.leftShade;
								int shadeStep = (span.rightShade - shade) / length;
								int half = halfWidth;
								int clip = -half;
								if (start < clip) {
									shade += (clip - start) * shadeStep;
									length = end - clip;
									start = clip;
								}
								if (half < end)
									length = half - start;
								Renderer.blendGradientSpan(shade, -length, shadeStep, start + offset, currentGradient, screenPixels);
							}
							offset += stride;
							row++;
						}
					} else {
						start = 0;
						while (true) {
							if (lastSpanRow <= row)
								return;
							Span span = spans[row];
							start = span.leftX >> 8;
							int end = span.rightX >> 8;
							int length = end - start;
							if (length > 0) {
								int shade = span.leftShade;
								int shadeStep = (span.rightShade - shade) / length;
								int half = halfWidth;
								int clip = -half;
								if (start < clip) {
									shade += (-start - half) * shadeStep;
									length = end - clip;
									start = clip;
								}
								if (half < end)
									length = half - start;
								Bounds.drawGradientSpan(shadeStep, -length, shade, offset + start, screenPixels, currentGradient);
							}
							offset += stride;
							row++;
						}
					}
				}
			} catch (RuntimeException runtimeexception) {
				StringBuilder builder = new StringBuilder("lb.O(");
				builder.append("{...}");
				builder.append(',');
				builder.append(mesh != null ? "{...}" : "null");
				builder.append(",1,");
				builder.append(vertexCount);
				builder.append(',');
				builder.append(texture);
				builder.append(',');
				builder.append("{...}");
				builder.append(',');
				ErrorFormat.appendPair(builder, "{...}", ',', start, ',');
				throw ErrorFormat.rethrow(builder, row, ')', runtimeexception);
			}
		}
	}

	// Expands the 8-bit texels of a texture through its palette and builds three darker copies behind it.
	public final void ensureTexture(int texture) {
		try {
			int size;
			// A non-zero flag means 128 × 128; the buffer must hold 4 × size × size ints, which
			// the pool sizes of 65536 and 16384 provide.
			if (textureFlags[texture] != 0)
				size = 128;
			else
				size = 64;
			int[] pixels = texturePixels[texture];
			int index = 0;
			int count = 0;
			for (int y = 0; size > y; y++) {
				int x = 0;
				while (size > x) {
					// Texels are masked to 0xf8f8ff, clearing the low three bits of red and green.
					// The shifts by 2 and 3 below then cannot carry bits from one channel into the
					// next. Pure black becomes 1, because 0 is kept for one particular masked
					// colour, which also marks the texture in transparentTextures.
					int colour = texturePalettes[texture][texelBytes[texture][y * size + x] & 0xff] & 0xf8f8ff;
					if (colour != 0) {
						if (colour == 16253183) {
							transparentTextures[texture] = true;
							colour = 0;
						}
					} else
						colour = 1;
					int next = count + 1;
					pixels[count] = colour;
					x++;
					count = next;
				}
			}
			// The three darker copies follow the base image: colour - colour/8, colour - colour/4,
			// and colour - colour/8 - colour/4. Example: a channel of 0x80 gives 0x70, 0x60 and
			// 0x50.
			for (; index < count; index++) {
				int colour = pixels[index];
				int dimmed = colour - (colour >>> 3);
				pixels[count + index] = dimmed & 0xf8f8ff;
				int quarter = colour >>> 2;
				pixels[count * 2 + index] = colour - quarter & 0xf8f8ff;
				pixels[count * 3 + index] = dimmed - quarter & 0xf8f8ff;
			}
		} catch (NullPointerException _ex) {}
	}

	public final void setMeshLight(int i, int j) {
		try {
			int k;
			for (k = 0; k < meshCount; k++)
				meshes[k].setLight(i, j, -10, -115, -50, -50);
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.KA(-50," + i + ",0,-50," + j + ",-10)");
		}
	}

	// Rotates a view-space corner back into world space and grows the visible bounds to contain it.
	public final void expandBounds(int x, int y, int z) {
		try {
			// Each stored angle is complemented back (1024 - a) before use, and the point is
			// turned by roll, then pitch, then yaw. Bounds must be reset before the first call, as
			// render does.
			int pitch = 1024 - cameraPitch & 0x3ff;
			int yaw = 1024 - cameraYaw & 0x3ff;
			int roll = 1024 - cameraRoll & 0x3ff;
			if (roll != 0) {
				int[] sinCos = MathTables.sinCos;
				int sin = sinCos[roll];
				roll += 1024;
				int cos = sinCos[roll];
				int rotated = sin * z + cos * y >> 15;
				z = z * cos - sin * y >> 15;
				y = rotated;
			}
			if (pitch != 0) {
				int[] sinCos = MathTables.sinCos;
				int cos = sinCos[pitch + 1024];
				int sin = sinCos[pitch];
				int rotated = z * cos - sin * x >> 15;
				x = sin * z + cos * x >> 15;
				z = rotated;
			}
			if (yaw != 0) {
				int[] sinCos = MathTables.sinCos;
				int sin = sinCos[yaw];
				yaw += 1024;
				int cos = sinCos[yaw];
				int rotated = y * cos + sin * x >> 15;
				x = cos * x - sin * y >> 15;
				y = rotated;
			}
			if (x > Bounds.maxX)
				Bounds.maxX = x;
			if (z < Bounds.minZ)
				Bounds.minZ = z;
			if (y > Bounds.maxY)
				Bounds.maxY = y;
			if (z > Bounds.maxZ)
				Bounds.maxZ = z;
			if (x < Bounds.minX)
				Bounds.minX = x;
			if (y < Bounds.minY)
				Bounds.minY = y;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, ErrorFormat.begin("lb.JA(", x, ',', y, ',').append(z).append(",true)").toString());
		}
	}

	// Scan-converts a projected face into per-row spans (left/right x and shade) and records a pick hit.
	public final void rasterize(int face, int count, PolyMesh mesh, int[] ys, int[] xs, int[] shades) {
		int row = 0;
		int right = 0;
		int left = 0;
		int shade = 0;
		try {
			// Triangles and quads walk their three or four edges together; other counts take the
			// general path, which resets the rows first and widens each span edge by edge.
			if (count == 3) {
				int centre = horizonRow;
				// Screen y is shifted by horizonRow to give span rows; x and shade become 8.8
				// fixed point below.
				int y0 = ys[0] + centre;
				int y1 = ys[1] + centre;
				int y2 = ys[2] + centre;
				int x0 = xs[0];
				int x1 = xs[1];
				int x2 = xs[2];
				int s0 = shades[0];
				int s1 = shades[1];
				int s2 = shades[2];
				// Rows run up to horizonRow + halfHeight - 1 inclusive, and spans has rowCount +
				// horizonRow entries. Edges ending below that are cut there.
				int maxRow = centre - 1 + halfHeight;
				int rightShade;
				int shadeStep02;
				int xStep02;
				int start02;
				int x02;
				int end02;
				int shade02;
				// Each edge gets a row range from its upper to its lower vertex, a starting x and
				// shade, and per-row steps. A horizontal edge gets the empty range
				// 12345678..-12345678, so no row activates it.
				if (y0 != y2) {
					if (y0 >= y2) {
						shade02 = s2 << 8;
						x02 = x2 << 8;
						end02 = y0;
						start02 = y2;
					} else {
						x02 = x0 << 8;
						shade02 = s0 << 8;
						start02 = y0;
						end02 = y2;
					}
					rightShade = 0;
					int height = y2 - y0;
					shadeStep02 = (s2 - s0 << 8) / height;
					xStep02 = (x2 - x0 << 8) / height;
					// An edge starting above row 0 is advanced to row 0. Example: rows -10 to 10
					// with x 0 to 20 give a step of 256, so x starts at 2560, which is 10.0.
					if (start02 < 0) {
						x02 -= start02 * xStep02;
						shade02 -= start02 * shadeStep02;
						start02 = 0;
					}
					if (end02 > maxRow)
						end02 = maxRow;
				} else {
					rightShade = 0;
					shade02 = 0;
					end02 = -12345678;
					start02 = 12345678;
					x02 = 0;
					shadeStep02 = 0;
					xStep02 = 0;
				}
				int xStep01;
				int shadeStep01;
				int start01;
				int shade01;
				int x01;
				int end01;
				if (y0 != y1) {
					int height = y1 - y0;
					xStep01 = (x1 - x0 << 8) / height;
					shadeStep01 = (s1 - s0 << 8) / height;
					if (y1 > y0) {
						shade01 = s0 << 8;
						x01 = x0 << 8;
						start01 = y0;
						end01 = y1;
					} else {
						shade01 = s1 << 8;
						x01 = x1 << 8;
						start01 = y1;
						end01 = y0;
					}
					if (end01 > maxRow)
						end01 = maxRow;
					if (start01 < 0) {
						shade01 -= shadeStep01 * start01;
						x01 -= start01 * xStep01;
						start01 = 0;
					}
				} else {
					end01 = -12345678;
					start01 = 12345678;
					x01 = 0;
					xStep01 = 0;
					shade01 = 0;
					shadeStep01 = 0;
				}
				int shade12;
				int end12;
				int shadeStep12;
				int xStep12;
				int x12;
				int start12;
				if (y2 != y1) {
					if (y2 > y1) {
						start12 = y1;
						shade12 = s1 << 8;
						x12 = x1 << 8;
						end12 = y2;
					} else {
						start12 = y2;
						shade12 = s2 << 8;
						x12 = x2 << 8;
						end12 = y1;
					}
					int height = y2 - y1;
					shadeStep12 = (s2 - s1 << 8) / height;
					xStep12 = (x2 - x1 << 8) / height;
					if (start12 < 0) {
						shade12 -= start12 * shadeStep12;
						x12 -= start12 * xStep12;
						start12 = 0;
					}
					if (maxRow < end12)
						end12 = maxRow;
				} else {
					start12 = 12345678;
					shadeStep12 = 0;
					end12 = -12345678;
					xStep12 = 0;
					x12 = 0;
					shade12 = 0;
				}
				// The drawn rows run from the smallest edge start to the largest edge end, end
				// exclusive.
				firstSpanRow = start02;
				if (start02 > start01)
					firstSpanRow = start01;
				if (firstSpanRow > start12)
					firstSpanRow = start12;
				lastSpanRow = end02;
				if (end01 > end02)
					lastSpanRow = end01;
				if (lastSpanRow < end12)
					lastSpanRow = end12;
				int current = firstSpanRow;
				shade = 0;
				left = 0;
				right = 0;
				while (true) {
					row = current;
					if (lastSpanRow <= current) {
						int top = firstSpanRow;
						// The first row is raised to horizonRow - halfHeight, the top screen row.
						// That applies only after the fill, so rows above it are still written but
						// never drawn.
						int limit = horizonRow - halfHeight;
						if (top < limit)
							firstSpanRow = limit;
						break;
					}
					int nextShade02;
					int nextX02;
					int rightX;
					int rightS;
					// Each row takes the leftmost and rightmost x of its active edges, with their
					// shades; with edge 0-2 inactive the sides start at ±655360, and if no edge is
					// active the span stays inverted and drawSpans skips it.
					if (current >= start02 && current < end02) {
						nextShade02 = shade02 + shadeStep02;
						shade = shade02;
						nextX02 = x02 + xStep02;
						left = x02;
						rightX = x02;
						rightS = shade02;
					} else {
						nextX02 = x02;
						rightX = -655360;
						nextShade02 = shade02;
						rightS = rightShade;
						left = 655360;
					}
					if (start01 <= current && current < end01) {
						if (rightX < x01) {
							rightX = x01;
							rightS = shade01;
						}
						if (x01 < left) {
							left = x01;
							shade = shade01;
						}
						shade01 += shadeStep01;
						x01 += xStep01;
					}
					if (current >= start12 && end12 > current) {
						if (x12 > rightX) {
							rightX = x12;
							rightS = shade12;
						}
						if (x12 < left) {
							left = x12;
							shade = shade12;
						}
						shade12 += shadeStep12;
						x12 += xStep12;
					}
					right = rightX;
					rightShade = rightS;
					Span span = spans[current];
					// Spans hold x in 8.8 fixed point in leftX and rightX, and shade scaled
					// by 256 in leftShade and rightShade. drawSpans shifts x back down by 8.
					span.leftShade = shade;
					span.rightShade = rightShade;
					span.leftX = left;
					span.rightX = right;
					current++;
					shade02 = nextShade02;
					x02 = nextX02;
				}
			} else if (count != 4) {
				// General polygon: ys is shifted in place, so the caller's clipScreenY afterwards
				// holds span rows.
				int first = ys[0] + horizonRow;
				ys[0] = first;
				firstSpanRow = first;
				lastSpanRow = first;
				for (row = 1; count > row; row++) {
					int y = ys[row] + horizonRow;
					ys[row] = y;
					if (y >= firstSpanRow) {
						if (lastSpanRow < y)
							lastSpanRow = y;
					} else
						firstSpanRow = y;
				}
				int last = lastSpanRow;
				int centre = horizonRow;
				int half = halfHeight;
				if (last >= centre + half)
					lastSpanRow = centre - 1 + half;
				int limit = centre - half;
				if (limit > firstSpanRow)
					firstSpanRow = limit;
				// Rows in range are reset to an inverted span, so the first edge to reach a row
				// sets both sides.
				int clear = firstSpanRow;
				// An empty row range returns before the pick test.
				if (clear >= lastSpanRow)
					return;
				row = clear;
				while (clear < lastSpanRow) {
					Span span = spans[clear];
					span.rightX = -655360;
					span.leftX = 655360;
					clear++;
					row = clear;
				}
				int end = lastSpanRow;
				int lastIndex = count - 1;
				int yFirst = ys[0];
				int yLast = ys[lastIndex];
				// The closing edge, from the last vertex back to the first, writes both sides of
				// every row it covers, end row included.
				if (yFirst < yLast) {
					int xFirst = xs[0];
					int x = xFirst << 8;
					int xDelta = xs[lastIndex] - xFirst << 8;
					int height = yLast - yFirst;
					int xStep = xDelta / height;
					int sFirst = shades[0];
					int s = sFirst << 8;
					int shadeStep = (shades[lastIndex] - sFirst << 8) / height;
					if (yFirst < 0) {
						x -= yFirst * xStep;
						s -= yFirst * shadeStep;
						yFirst = 0;
					}
					if (yLast <= end)
						end = yLast;
					for (; yFirst <= end; yFirst++) {
						Span span = spans[yFirst];
						span.rightShade = s;
						span.leftShade = s;
						span.rightX = x;
						span.leftX = x;
						x += xStep;
						s += shadeStep;
					}
				} else if (yLast < yFirst) {
					int xLast = xs[lastIndex];
					int x = xLast << 8;
					int xDelta = xs[0] - xLast << 8;
					int height = yFirst - yLast;
					int xStep = xDelta / height;
					int sLast = shades[lastIndex];
					int s = sLast << 8;
					int shadeStep = (shades[0] - sLast << 8) / height;
					if (yFirst <= end)
						end = yFirst;
					if (yLast < 0) {
						s -= shadeStep * yLast;
						x -= yLast * xStep;
						yLast = 0;
					}
					for (; yLast <= end; yLast++) {
						Span span = spans[yLast];
						span.rightX = x;
						span.leftX = x;
						span.rightShade = s;
						span.leftShade = s;
						x += xStep;
						s += shadeStep;
					}
				}
				int nextIndex;
				// The remaining edges only widen the spans, replacing a side when x lies beyond
				// it, and cover both of their end rows.
				for (row = 0; row < lastIndex; row = nextIndex) {
					int yA = ys[row];
					nextIndex = row + 1;
					int yB = ys[nextIndex];
					if (yB > yA) {
						int xA = xs[row];
						int x = xA << 8;
						int xDelta = xs[nextIndex] - xA << 8;
						int height = yB - yA;
						int xStep = xDelta / height;
						int sA = shades[row];
						int s = sA << 8;
						int shadeStep = (shades[nextIndex] - sA << 8) / height;
						int bottom = lastSpanRow;
						if (yB > bottom)
							yB = bottom;
						if (yA < 0) {
							x -= yA * xStep;
							s -= yA * shadeStep;
							yA = 0;
						}
						for (; yB >= yA; yA++) {
							Span span = spans[yA];
							if (x > span.rightX) {
								span.rightX = x;
								span.rightShade = s;
							}
							if (x < span.leftX) {
								span.leftX = x;
								span.leftShade = s;
							}
							s += shadeStep;
							x += xStep;
						}
					} else if (yA > yB) {
						int xB = xs[nextIndex];
						int x = xB << 8;
						int xDelta = xs[row] - xB << 8;
						int height = yA - yB;
						int xStep = xDelta / height;
						int sB = shades[nextIndex];
						int s = sB << 8;
						int shadeStep = (shades[row] - sB << 8) / height;
						if (yB < 0) {
							x -= xStep * yB;
							s -= yB * shadeStep;
							yB = 0;
						}
						int bottom = lastSpanRow;
						if (yA > bottom)
							yA = bottom;
						for (; yA >= yB; yB++) {
							Span span = spans[yB];
							if (x < span.leftX) {
								span.leftShade = s;
								span.leftX = x;
							}
							if (x > span.rightX) {
								span.rightShade = s;
								span.rightX = x;
							}
							s += shadeStep;
							x += xStep;
						}
					}
				}
				int topLimit = horizonRow - halfHeight;
				if (topLimit > firstSpanRow)
					firstSpanRow = topLimit;
				left = 0;
				right = 0;
			} else {
				int centre = horizonRow;
				int y0 = ys[0] + centre;
				int y1 = ys[1] + centre;
				int y2 = ys[2] + centre;
				int y3 = ys[3] + centre;
				int x0 = xs[0];
				int x1 = xs[1];
				int x2 = xs[2];
				int x3 = xs[3];
				int s0 = shades[0];
				int s1 = shades[1];
				int s2 = shades[2];
				int s3 = shades[3];
				int maxRow = halfHeight + centre - 1;
				int shadeStep03;
				int end03;
				int start03;
				int xStep03;
				int x03;
				int shade03;
				// Quads use the triangle's edge setup for edges 0-3, 0-1, 1-2 and 2-3.
				if (y3 != y0) {
					int height = y3 - y0;
					xStep03 = (x3 - x0 << 8) / height;
					shadeStep03 = (s3 - s0 << 8) / height;
					if (y3 <= y0) {
						x03 = x3 << 8;
						shade03 = s3 << 8;
						end03 = y0;
						start03 = y3;
					} else {
						x03 = x0 << 8;
						shade03 = s0 << 8;
						start03 = y0;
						end03 = y3;
					}
					if (start03 < 0) {
						shade03 -= shadeStep03 * start03;
						x03 -= start03 * xStep03;
						start03 = 0;
					}
					if (maxRow < end03)
						end03 = maxRow;
				} else {
					xStep03 = 0;
					end03 = -12345678;
					start03 = 12345678;
					x03 = 0;
					shadeStep03 = 0;
					shade03 = 0;
				}
				int shadeStep01;
				int shade01;
				int xStep01;
				int x01;
				int start01;
				int end01;
				if (y0 != y1) {
					int height = y1 - y0;
					shadeStep01 = (s1 - s0 << 8) / height;
					if (y1 <= y0) {
						x01 = x1 << 8;
						shade01 = s1 << 8;
						start01 = y1;
						end01 = y0;
					} else {
						x01 = x0 << 8;
						shade01 = s0 << 8;
						start01 = y0;
						end01 = y1;
					}
					xStep01 = (x1 - x0 << 8) / height;
					if (maxRow < end01)
						end01 = maxRow;
					if (start01 < 0) {
						x01 -= start01 * xStep01;
						shade01 -= start01 * shadeStep01;
						start01 = 0;
					}
				} else {
					end01 = -12345678;
					start01 = 12345678;
					xStep01 = 0;
					shadeStep01 = 0;
					shade01 = 0;
					x01 = 0;
				}
				int shadeStep12;
				int shade12;
				int end12;
				int xStep12;
				int x12;
				int start12;
				if (y2 != y1) {
					int height = y2 - y1;
					shadeStep12 = (s2 - s1 << 8) / height;
					if (y2 <= y1) {
						x12 = x2 << 8;
						shade12 = s2 << 8;
						end12 = y1;
						start12 = y2;
					} else {
						x12 = x1 << 8;
						shade12 = s1 << 8;
						end12 = y2;
						start12 = y1;
					}
					xStep12 = (x2 - x1 << 8) / height;
					if (start12 < 0) {
						shade12 -= start12 * shadeStep12;
						x12 -= start12 * xStep12;
						start12 = 0;
					}
					if (maxRow < end12)
						end12 = maxRow;
				} else {
					end12 = -12345678;
					start12 = 12345678;
					xStep12 = 0;
					shadeStep12 = 0;
					shade12 = 0;
					x12 = 0;
				}
				int shadeStep23;
				int xStep23;
				int shade23;
				int x23;
				int start23;
				int end23;
				if (y3 != y2) {
					int height = y3 - y2;
					shadeStep23 = (s3 - s2 << 8) / height;
					if (y2 >= y3) {
						shade23 = s3 << 8;
						x23 = x3 << 8;
						start23 = y3;
						end23 = y2;
					} else {
						shade23 = s2 << 8;
						x23 = x2 << 8;
						start23 = y2;
						end23 = y3;
					}
					xStep23 = (x3 - x2 << 8) / height;
					if (start23 < 0) {
						x23 -= start23 * xStep23;
						shade23 -= start23 * shadeStep23;
						start23 = 0;
					}
					if (maxRow < end23)
						end23 = maxRow;
				} else {
					shade23 = 0;
					end23 = -12345678;
					start23 = 12345678;
					xStep23 = 0;
					x23 = 0;
					shadeStep23 = 0;
				}
				firstSpanRow = start03;
				if (start03 > start01)
					firstSpanRow = start01;
				if (start12 < firstSpanRow)
					firstSpanRow = start12;
				lastSpanRow = end03;
				if (firstSpanRow > start23)
					firstSpanRow = start23;
				if (end01 > end03)
					lastSpanRow = end01;
				if (end12 > lastSpanRow)
					lastSpanRow = end12;
				if (lastSpanRow < end23)
					lastSpanRow = end23;
				row = firstSpanRow;
				left = 0;
				int rightShade = 0;
				right = 0;
				while (true) {
					if (lastSpanRow <= row) {
						int limit = horizonRow - halfHeight;
						if (limit > firstSpanRow)
							firstSpanRow = limit;
						break;
					}
					if (row >= start03 && end03 > row) {
						right = x03;
						shade = shade03;
						rightShade = shade;
						shade03 += shadeStep03;
						x03 += xStep03;
						left = right;
					} else {
						left = 655360;
						right = -655360;
					}
					if (start01 <= row && end01 > row) {
						if (x01 < left) {
							left = x01;
							shade = shade01;
						}
						if (right < x01) {
							right = x01;
							rightShade = shade01;
						}
						x01 += xStep01;
						shade01 += shadeStep01;
					}
					if (row >= start12 && row < end12) {
						if (x12 > right) {
							right = x12;
							rightShade = shade12;
						}
						if (x12 < left) {
							left = x12;
							shade = shade12;
						}
						x12 += xStep12;
						shade12 += shadeStep12;
					}
					if (start23 <= row && end23 > row) {
						if (x23 > right) {
							right = x23;
							rightShade = shade23;
						}
						if (x23 < left) {
							left = x23;
							shade = shade23;
						}
						shade23 += shadeStep23;
						x23 += xStep23;
					}
					Span span = spans[row];
					span.leftShade = shade;
					span.leftX = left;
					span.rightX = right;
					span.rightShade = rightShade;
					row++;
				}
			}
			// A hit is recorded when the pick row lies in the drawn range and the pick column lies
			// within that row's span (x shifted back out of 8.8); meshes with sharedFaces and
			// faces tagged non-zero are skipped.
			if (picking) {
				int picks = pickCount;
				if (picks < maxPicks) {
					int y = pickY;
					if (y >= firstSpanRow && lastSpanRow > y) {
						Span span = spans[y];
						int x = pickX;
						int spanStart = span.leftX;
						if (x >= spanStart >> 8) {
							int spanEnd = span.rightX;
							if (x <= spanEnd >> 8 && spanEnd >= spanStart && !mesh.sharedFaces && mesh.faceTag[face] == 0) {
								pickedMeshes[picks] = mesh;
								pickedFaces[picks] = face;
								picks++;
								pickCount = picks;
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			StringBuilder builder = ErrorFormat.begin("lb.R(", left, ',', face, ',');
			ErrorFormat.appendPair(builder, "{...}", ',', row, ',');
			throw ErrorFormat.rethrow(builder.append(right).append(',').append(mesh != null ? "{...}" : "null").append(',')
					.append(xs != null ? "{...}" : "null").append(',').append(shades == null ? "null" : "{...}").append(',')
					.append(shade).append(",5960,"), count, ')', runtimeexception);
		}
	}

	// Moves polygons that must be drawn before a nearby one ahead of it in the depth-sorted list.
	public final void orderPolygons(int count, Polygon[] items) {
		int index = 0;
		int i = 0;
		try {
			// Polygons 0..count are reset, one past the last visible, so the unvisited slot at
			// count stops the scan below; sortIndex records each polygon's position before any
			// moves.
			for (; i <= count; i++) {
				Polygon polygon = items[i];
				polygon.visited = false;
				polygon.sortIndex = i;
				polygon.lastBlocker = -1;
			}
			while (true) {
				Polygon polygon = items[index];
				// Visited polygons are passed over, so a polygon moved later by reorderRange is
				// handled only once.
				if (polygon.visited) {
					index++;
					continue;
				}
				if (index == count)
					return;
				polygon.visited = true;
				// Only the next 100 polygons, capped at count - 1, are compared, scanning from the
				// farthest back toward the current one.
				int limit = index + 100;
				if (limit >= count)
					limit = count - 1;
				int start = index;
				for (; limit >= start + 1; limit--) {
					Polygon other = items[limit];
					// A later polygon is moved when the screen boxes overlap, the pair was not
					// already handled for this polygon, occlusionOrdered(other, polygon) is false
					// and polygonOverlaps confirms the plane conflict.
					if (other.maxX > polygon.minX && other.minX < polygon.maxX && other.maxY > polygon.minY && other.minY < polygon.maxY
							&& polygon.sortIndex != other.lastBlocker && !occlusionOrdered((byte) -84, other, polygon)
							&& polygonOverlaps(other, polygon)) {
						// After reorderRange shuffles start..limit, scanning resumes from
						// partitionStart, and if another polygon now sits at limit that slot is
						// examined again.
						reorderRange(start, items, limit, (byte) 34);
						start = partitionStart;
						if (items[limit] != other)
							limit++;
						// Recording the blocker keeps the same pair from being reordered twice for
						// this polygon.
						other.lastBlocker = polygon.sortIndex;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.wrapWithString(new StringBuilder("lb.I(").append(count).append(",100,-53,"), items != null ? "{...}" : "null", ')',
					runtimeexception);
		}
	}

	/**
	 * Works on items[start..end]: the first polygon moves later while occlusionOrdered(first,
	 * next) holds, then the last moves earlier while occlusionOrdered(previous, last) holds.
	 * Either one reaching the other end returns true with the partition fields set around it.
	 * Otherwise it recurses on the range after position and on success repeats with the new end; a
	 * failed recursion returns false.
	 */
	public final boolean reorderRange(int start, Polygon[] items, int end, byte tag) {
		int position = start;
		try {
			outer: while (true) {
				Polygon first = items[start];
				while (true) {
					position = start;
					start++;
					if (end >= start) {
						Polygon next = items[start];
						if (occlusionOrdered((byte) -114, first, next)) {
							items[position] = next;
							items[start] = first;
							if (end == start) {
								// The first polygon reached the end: the split is end - 1 | end.
								partitionEnd = start - 1;
								partitionStart = start;
								return true;
							}
							continue;
						}
					}
					Polygon last = items[end];
					while (true) {
						int lower = end - 1;
						if (lower >= position) {
							Polygon previous = items[lower];
							if (occlusionOrdered((byte) -46, previous, last)) {
								items[end] = previous;
								items[lower] = last;
								end = lower;
								// The last polygon reached position: the split is position |
								// position + 1.
								if (end == position) {
									partitionEnd = end;
									partitionStart = end + 1;
									return true;
								}
								continue;
							}
						}
						int next = position + 1;
						if (next >= end) {
							partitionEnd = end;
							partitionStart = position;
							return false;
						}
						if (!reorderRange(next, items, end, (byte) 70)) {
							partitionStart = position;
							return false;
						}
						end = partitionEnd;
						start = position;
						continue outer;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			StringBuilder builder = new StringBuilder("lb.FA(");
			builder.append(position);
			builder.append(',');
			ErrorFormat.appendPair(builder, items != null ? "{...}" : "null", ',', end, ',');
			throw ErrorFormat.rethrow(builder, tag, ')', runtimeexception);
		}
	}

	public final void addMesh(PolyMesh mesh) {
		try {
			if (mesh == null) {
				System.out.println("Warning tried to add null object!");
				return;
			}
			// Meshes past maxPolygons - 1 are dropped without notice, as render puts the sprite
			// buffer after the last mesh. sortKeys stays parallel to meshes.
			int count = meshCount;
			if (count < maxPolygons - 1) {
				sortKeys[count] = 0;
				meshCount = count + 1;
				meshes[count] = mesh;
				mesh.reset();
			}
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, new StringBuilder("lb.NA(").append(mesh != null ? "{...}" : "null").append(",118)").toString());
		}
	}

	/**
	 * Number of valid entries in getPickedMeshes and getPickedFaces from the latest pick.
	 */
	public final int getPickCount() {
		try {
			return pickCount;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.N(0)");
		}
	}

	// Gives the texture a pixel buffer, evicting the least recently used texture of the same size when none is free.
	public final void prepareTexture(int texture) {
		if (texture >= 0) {
			try {
				// Every call stamps the texture, even when its pixels are present, so recently
				// drawn textures are the last to be evicted.
				textureLastUsed[texture] = Bounds.tick++;
				if (texturePixels[texture] == null) {
					int flag = textureFlags[texture];
					int other = 0;
					long oldest = 1073741824L;
					// Large textures take the first empty slot of largeTextures; when all are
					// taken, the buffer of the least recently stamped other large texture with
					// pixels is moved over and that texture's entry cleared, so it is rebuilt when
					// next prepared.
					if (flag != 0) {
						int slot = 0;
						while (true) {
							int[][] buffers = largeTextures;
							if (buffers.length <= slot) {
								int victim = 0;
								for (; textureCount > other; other++) {
									if (texture != other && textureFlags[other] == 1 && texturePixels[other] != null) {
										long stamp = textureLastUsed[other];
										if (stamp < oldest) {
											victim = other;
											oldest = stamp;
										}
									}
								}
								int[][] rows = texturePixels;
								rows[texture] = rows[victim];
								rows[victim] = null;
								ensureTexture(texture);
								return;
							}
							if (buffers[slot] == null) {
								int[] buffer = buffers[slot] = new int[65536];
								texturePixels[texture] = buffer;
								ensureTexture(texture);
								return;
							}
							slot++;
						}
					}
					// Small textures follow the same steps with smallTextures and flag 0.
					int slot = 0;
					while (true) {
						int[][] buffers = smallTextures;
						if (buffers.length <= slot) {
							int victim = 0;
							for (; other < textureCount; other++) {
								if (texture != other && textureFlags[other] == 0 && texturePixels[other] != null) {
									long stamp = textureLastUsed[other];
									if (stamp < oldest) {
										victim = other;
										oldest = stamp;
									}
								}
							}
							int[][] rows = texturePixels;
							rows[texture] = rows[victim];
							rows[victim] = null;
							ensureTexture(texture);
							return;
						}
						if (buffers[slot] == null) {
							int[] buffer = buffers[slot] = new int[16384];
							texturePixels[texture] = buffer;
							ensureTexture(texture);
							return;
						}
						slot++;
					}
				}
			} catch (RuntimeException runtimeexception) {
				throw Colors.wrap(runtimeexception, "lb.T(" + texture + ",true)");
			}
		}
	}

	/**
	 * Returns the internal array; only the first getPickCount entries come from the latest pick,
	 * and the next pick overwrites them.
	 */
	public final PolyMesh[] getPickedMeshes() {
		try {
			return pickedMeshes;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.G(124)");
		}
	}

	// Sets up the screen bounds and a facing normal for a sprite's two-vertex polygon.
	public final void setupSpritePolygon(int index) {
		try {
			Polygon polygon = polygons[index];
			PolyMesh mesh = polygon.mesh;
			int face = polygon.faceIndex;
			int[] vertices = mesh.faceVertices[face];
			int[] viewX = mesh.viewX;
			int first = vertices[0];
			int x = viewX[first];
			int y = mesh.viewY[first];
			int[] viewZ = mesh.viewZ;
			int z = viewZ[first];
			// faceLayer 1 gives a tight plane tolerance and faceOrder 0 a zero shift; the normal
			// (0, 0, 1) makes the plane face the view axis at the base vertex's depth.
			mesh.faceLayer[face] = 1;
			mesh.faceOrder[face] = 0;
			polygon.normalY = 0;
			polygon.normalX = 0;
			polygon.normalZ = 1;
			polygon.planeOffset = z;
			int bottom = vertices[0];
			int maxZ = viewZ[bottom];
			int[] screenX = mesh.screenX;
			int maxX = screenX[bottom];
			// Vertex 0 is the sprite's base and vertex 1 its top, which addSprite raises by
			// height.
			int top = vertices[1];
			int topX = screenX[top];
			int minX;
			if (topX >= maxX) {
				minX = maxX;
				maxX = topX;
			} else {
				minX = topX;
			}
			int[] screenY = mesh.screenY;
			int topY = screenY[top];
			int bottomY = screenY[bottom];
			int minZ = viewZ[top];
			if (minZ <= maxZ) {
				if (maxZ <= minZ)
					minZ = maxZ;
			} else {
				int swap = maxZ;
				maxZ = minZ;
				minZ = swap;
			}
			if (maxX >= topX) {
				if (minX > topX)
					minX = topX;
				topX = maxX;
			}
			// The x bounds are widened by 20 on each side, the same margin occlusionOrdered gives
			// a sprite's outline.
			topX += 20;
			polygon.maxX = topX;
			minX -= 20;
			polygon.minX = minX;
			int maxY = bottomY < topY ? topY : bottomY;
			polygon.maxZ = maxZ;
			polygon.minZ = minZ;
			polygon.maxY = maxY;
			polygon.minY = topY;
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.wrapCall("lb.IA(-103,", index, ')', runtimeexception);
		}
	}

	// Computes the plane normal and the screen/depth bounds of a mesh face.
	public final void setupPolygon(int index) {
		try {
			Polygon polygon = polygons[index];
			PolyMesh mesh = polygon.mesh;
			int face = polygon.faceIndex;
			int[] vertices = mesh.faceVertices[face];
			int count = mesh.faceVertexCount[face];
			int shift = mesh.faceOrder[face];
			int[] viewX = mesh.viewX;
			int v0 = vertices[0];
			int x0 = viewX[v0];
			int[] viewY = mesh.viewY;
			int y0 = viewY[v0];
			int[] viewZ = mesh.viewZ;
			int z0 = viewZ[v0];
			int vertexIndex = 1;
			int v1 = vertices[1];
			int dx1 = viewX[v1] - x0;
			int dy1 = viewY[v1] - y0;
			int dz1 = viewZ[v1] - z0;
			int v2 = vertices[2];
			int dx2 = viewX[v2] - x0;
			int dy2 = viewY[v2] - y0;
			int dz2 = viewZ[v2] - z0;
			// The normal is the cross product of edges v0→v1 and v0→v2 in view space.
			int normalX = dz2 * dy1 - dz1 * dy2;
			int normalY = dz1 * dx2 - dz2 * dx1;
			int normalZ = dx1 * dy2 - dx2 * dy1;
			// faceOrder -1 marks an uncomputed face: the normal is halved until every component
			// lies within ±25000, keeping the sum of squares below 2^31 (3 × 25000² = 1.875 ×
			// 10^9), and the shift is stored for later frames. Example: (60000, 0, 0) shifts twice
			// to 15000 and faceLayer becomes 15000 × 4 = 60000.
			if (shift == -1) {
				int shifts = 0;
				while (normalX > 25000 || normalY > 25000 || normalZ > 25000 || normalX < -25000 || normalY < -25000 || normalZ < -25000) {
					normalX >>= 1;
					normalY >>= 1;
					normalZ >>= 1;
					shifts++;
				}
				mesh.faceOrder[face] = shifts;
				int[] magnitudes = mesh.faceLayer;
				int scale = mipBase;
				magnitudes[face] = (int) (Math.sqrt(normalX * normalX + (normalY * normalY + normalZ * normalZ)) * scale);
			} else {
				normalZ >>= shift;
				normalX >>= shift;
				normalY >>= shift;
			}
			polygon.normalX = normalX;
			polygon.normalY = normalY;
			polygon.normalZ = normalZ;
			// Its sign tells which side of the face the view origin lies on; render uses it to
			// choose the front or back colour and shade.
			polygon.planeOffset = normalZ * z0 + (normalY * y0 + normalX * x0);
			int[] depths = mesh.viewZ;
			int first = vertices[0];
			int maxZ = depths[first];
			int minX = mesh.screenX[first];
			int minY = mesh.screenY[first];
			int maxX = minX;
			int minZ = maxZ;
			int maxY = minY;
			// Bounds cover screen x and y and view z of all vertices.
			for (; count > vertexIndex; vertexIndex++) {
				int[] zs = mesh.viewZ;
				int vertex = vertices[vertexIndex];
				int z = zs[vertex];
				if (z <= maxZ) {
					if (z < minZ)
						minZ = z;
				} else
					maxZ = z;
				int sx = mesh.screenX[vertex];
				if (sx > maxX)
					maxX = sx;
				else if (sx < minX)
					minX = sx;
				int sy = mesh.screenY[vertex];
				if (sy > maxY)
					maxY = sy;
				else if (minY > sy)
					minY = sy;
			}
			polygon.minX = minX;
			polygon.maxX = maxX;
			polygon.maxY = maxY;
			polygon.maxZ = maxZ;
			polygon.minY = minY;
			polygon.minZ = minZ;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.D(" + index + ",dummy)");
		}
	}

	// Scrolls texture 17 down by one row and rebuilds its darker copies.
	public final void scrollTexture() {
		try {
			int[] pixels = texturePixels[17];
			if (pixels != null) {
				int index = 0;
				for (int column = 0; column < 64; column++) {
					// The texture is treated as 64 × 64: each column moves down one row, and the
					// old bottom row (index 4032 + column) wraps to row 0.
					int position = column + 4032;
					int saved = pixels[position];
					for (int step = 0; step < 63; step++) {
						pixels[position] = pixels[position - 64];
						position -= 64;
					}
					texturePixels[17][position] = saved;
				}
				// The darker copies at 4096, 8192 and 12288 are rebuilt as in ensureTexture.
				for (; index < 4096; index++) {
					int colour = pixels[index];
					int dimmed = colour - (colour >>> 3);
					pixels[4096 + index] = dimmed & 0xf8f8ff;
					int quarter = colour >>> 2;
					pixels[index + 8192] = colour - quarter & 0xf8f8ff;
					pixels[index + 12288] = 0xf8f8ff & dimmed - quarter;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.OA(25013,17)");
		}
	}

	/**
	 * Records a sprite in the next slot and adds a two-vertex face to spriteBuffer: the base at
	 * (x, z, y) and the top at (x, z, y - height), in appendVertex's argument order. fill goes to
	 * faceAux, and the face tag starts at 0 so the sprite can be picked. faceAux and faceTag are
	 * indexed by the slot, so slots must match the buffer's face indices; removeSprites trims both
	 * together. Returns the slot.
	 */
	public final int addSprite(int id, int x, int fill, int z, int y, int width, int height, int tag) {
		int[] vertices = new int[2];
		PolyMesh buffer = spriteBuffer;
		try {
			int[] ids = spriteIds;
			int slot = spriteCount;
			ids[slot] = id;
			spriteTags[slot] = tag;
			spriteZ[slot] = z;
			spriteY[slot] = y;
			spriteX[slot] = x;
			spriteWidth[slot] = width;
			spriteHeight[slot] = height;
			lightSlots[slot] = 0;
			vertices[0] = buffer.appendVertex(x, z, y);
			vertices[1] = buffer.appendVertex(x, z, y - height);
			spriteBuffer.addFace(2, vertices, 0, 0);
			int[] fills = buffer.faceAux;
			int current = spriteCount;
			fills[current] = fill;
			byte[] tags = buffer.faceTag;
			spriteCount = current + 1;
			tags[current] = 0;
			return current;
		} catch (RuntimeException runtimeexception) {
			StringBuilder builder = ErrorFormat.begin("lb.HA(", id, ',', x, ',');
			ErrorFormat.appendInts(builder, fill, ',', z, ',');
			ErrorFormat.appendInts(builder, y, ',', width, ',');
			throw Colors.wrap(runtimeexception, builder.append(height).append(",109)").toString());
		}
	}

	// Projects all meshes, collects and sorts the visible faces, then rasterizes and draws them back to front.
	public final void render(int check) {
		PolyMesh buffer = spriteBuffer;
		try {
			int far = farPlane;
			int depthShift = detailShift;
			// Half extents at the far plane: halfWidth × farPlane >> detailShift, e.g. 256 × 1000
			// >> 8 = 1000.
			int farX = halfWidth * far >> depthShift;
			Bounds.minZ = 0;
			Bounds.maxZ = 0;
			Bounds.minX = 0;
			Bounds.maxX = 0;
			int farY = halfHeight * far >> depthShift;
			Bounds.maxY = 0;
			Bounds.minY = 0;
			int negX = -farX;
			int negY = -farY;
			// The eight corners of the view volume go in depth first, far ones at farPlane and
			// near ones at depth 0, so Bounds encloses it; the results are then offset by the
			// camera, with axes paired as below.
			expandBounds(far, negX, negY);
			expandBounds(farPlane, negX, farY);
			expandBounds(farPlane, farX, negY);
			expandBounds(farPlane, farX, farY);
			expandBounds(0, -halfWidth, -halfHeight);
			expandBounds(0, -halfWidth, halfHeight);
			expandBounds(0, halfWidth, -halfHeight);
			expandBounds(0, halfWidth, halfHeight);
			Bounds.maxZ += cameraY;
			Bounds.maxX += cameraZ;
			Bounds.minZ += cameraY;
			Bounds.minY += cameraX;
			Bounds.minX += cameraZ;
			Bounds.maxY += cameraX;
			// The slot just past the last mesh holds the sprite buffer for this frame. It is
			// projected with the same camera, but the face loop, which stops at meshCount, never
			// visits it.
			meshes[meshCount] = buffer;
			buffer.dirtyState = 2;
			for (int i = 0; i < meshCount; i++)
				meshes[i].projectToScreen(cameraY, detailShift, cameraX, (byte) -122, cameraZ, cameraYaw, cameraRoll, cameraPitch);
			meshes[meshCount].projectToScreen(cameraY, detailShift, cameraX, (byte) -114, cameraZ, cameraYaw, cameraRoll, cameraPitch);
			visibleCount = 0;
			// Each face is judged once, at its first vertex with 5 < z < farPlane; faces without
			// such a vertex are skipped.
			for (int meshIndex = 0; meshIndex < meshCount; meshIndex++) {
				PolyMesh mesh = meshes[meshIndex];
				if (mesh.inView) {
					for (int face = 0; face < mesh.faceCount; face++) {
						int count = mesh.faceVertexCount[face];
						int[] vertices = mesh.faceVertices[face];
						for (int v = 0; count > v; v++) {
							int z = mesh.viewZ[vertices[v]];
							if (5 < z && farPlane > z) {
								// sideX gets bit 1 when a vertex lies right of -halfWidth and bit
								// 2 when one lies left of halfWidth; only faces with both bits go
								// on to the y test, which works the same way.
								int sideX = 0;
								for (int w = 0; w < count; w++) {
									int sx = mesh.screenX[vertices[w]];
									int half = halfWidth;
									if (-half < sx)
										sideX |= 1;
									if (half > sx)
										sideX |= 2;
									if (sideX == 3)
										break;
								}
								if (sideX == 3) {
									int sideY = 0;
									for (int w = 0; count > w; w++) {
										int sy = mesh.screenY[vertices[w]];
										int half = halfHeight;
										if (-half < sy)
											sideY |= 1;
										if (half > sy)
											sideY |= 2;
										if (sideY == 3)
											break;
									}
									if (sideY == 3) {
										int slot = visibleCount;
										Polygon polygon = polygons[slot];
										polygon.mesh = mesh;
										polygon.faceIndex = face;
										setupPolygon(slot);
										// The colour comes from faceAttrB when planeOffset is
										// negative and faceAttrA otherwise; 12345678 drops the
										// face and leaves its slot for the next one.
										int colour;
										if (polygon.planeOffset < 0)
											colour = mesh.faceAttrB[face];
										else
											colour = mesh.faceAttrA[face];
										if (colour != 12345678) {
											int sum = 0;
											for (int w = 0; count > w; w++)
												sum += mesh.viewZ[vertices[w]];
											// The sort key is the mean vertex depth; e.g. depths
											// 100, 200 and 300 give 200.
											polygon.sortKey = sum / count;
											visibleCount++;
											polygon.texture = colour;
										}
									}
								}
								break;
							}
						}
					}
				}
			}
			if (check > -99)
				currentGradient = null;
			int[] lifts = spriteHeight;
			int[] sizes = spriteWidth;
			if (buffer.inView) {
				for (int face = 0; buffer.faceCount > face; face++) {
					int[] vertices = buffer.faceVertices[face];
					int first = vertices[0];
					int sx = buffer.screenX[first];
					int sy = buffer.screenY[first];
					int z = buffer.viewZ[first];
					// Sprites between depth 5 and frameDepth are scaled by (size << detailShift) /
					// z, e.g. size 100 at z 200 with shift 8 is 128 pixels, and kept when that box
					// overlaps the screen.
					if (5 < z && z < frameDepth) {
						int size = sizes[face];
						int shift = detailShift;
						int width = (size << shift) / z;
						int height = (lifts[face] << shift) / z;
						int half = halfWidth;
						if (half >= sx - width / 2 && -half <= sx + width / 2) {
							if (sy - height <= halfHeight && sy >= -halfHeight) {
								int slot = visibleCount;
								Polygon polygon = polygons[slot];
								polygon.faceIndex = face;
								polygon.mesh = buffer;
								setupSpritePolygon(slot);
								// A sprite sorts by the mean depth of its base and top.
								polygon.sortKey = (buffer.viewZ[vertices[1]] + z) / 2;
								visibleCount++;
							}
						}
					}
				}
			}
			int lastVisible = visibleCount;
			// With nothing visible the method returns here, before picking is cleared.
			if (lastVisible == 0)
				return;
			lastVisible--;
			// Descending keys put the deepest polygons first, so later draws cover earlier ones.
			sortByDepth(0, polygons, lastVisible);
			orderPolygons(visibleCount, polygons);
			for (int index = 0; ; index++) {
				if (visibleCount <= index) {
					picking = false;
					return;
				}
				Polygon polygon = polygons[index];
				int face = polygon.faceIndex;
				PolyMesh mesh = polygon.mesh;
				if (mesh == buffer) {
					int[] vertices = mesh.faceVertices[face];
					int first = vertices[0];
					int[] screenX = mesh.screenX;
					int sx = screenX[first];
					int[] screenY = mesh.screenY;
					int sy = screenY[first];
					int z = mesh.viewZ[first];
					int size = sizes[face];
					int shift = detailShift;
					int width = (size << shift) / z;
					int height = (lifts[face] << shift) / z;
					int second = vertices[1];
					int dy = sy - screenY[second];
					int dx = screenX[second] - sx;
					int skew = dy * dx / height;
					int left = sx - width / 2;
					// The sprite box is centred on its base x and ends at its base y, converted to
					// pixel space with centreX and horizonRow.
					int top = horizonRow - (height - sy);
					renderContext.drawSprite(spriteIds[face], left + centreX, top, width, height, (256 << shift) / z, dx, spriteTags[face]);
					if (picking) {
						int max = maxPicks;
						int picks = pickCount;
						if (max > picks) {
							// The pick box is shifted by the sprite's lightSlots offset, scaled
							// like its width.
							int pickLeft = left + (lightSlots[face] << detailShift) / z;
							int y = pickY;
							if (top <= y && top + height >= y) {
								int x = pickX;
								if (pickLeft <= x && x <= pickLeft + width && !mesh.sharedFaces && mesh.faceTag[face] == 0) {
									pickedMeshes[picks] = mesh;
									pickedFaces[picks] = face;
									picks++;
									pickCount = picks;
								}
							}
						}
					}
					continue;
				}
				int count = mesh.faceVertexCount[face];
				int faceShade = mesh.faceShade[face];
				int shade;
				// Flat shading adds faceShade to contrast for the front side and subtracts it for
				// the back; 12345678 switches to per-vertex shades below.
				if (faceShade != 12345678) {
					if (polygon.planeOffset < 0)
						shade = mesh.contrast - faceShade;
					else
						shade = mesh.contrast + faceShade;
				} else
					shade = 0;
				int[] vertices = mesh.faceVertices[face];
				int clipped = 0;
				int[] viewXs = clipViewX;
				int[] viewZs = clipViewZ;
				int[] viewYs = clipViewY;
				int[] screenYs = clipScreenY;
				int[] shades = clipShades;
				int[] screenXs = clipScreenX;
				// Near clipping at z = 5: a vertex in front is kept with its projected position,
				// and a vertex behind adds a point on each edge to a neighbour in front, projected
				// as (coordinate << detailShift) / 5. Example: z 1 and y 0 with the previous
				// vertex at z 9 and y 80 gives y 40, then screen y (40 << 8) / 5 = 2048.
				for (int v = 0; ; v++) {
					if (count <= v) {
						// Every shade the near clip emitted is clamped to 0..255 and then scaled, by 6
						// bits for small textures and 9 for large ones.
						for (int k = 0; k < clipped; k++) {
							int value = shades[k];
							if (value >= 0) {
								if (value > 255)
									shades[k] = 255;
							} else
								shades[k] = 0;
							int texture = polygon.texture;
							if (texture >= 0) {
								if (textureFlags[texture] != 1)
									shades[k] <<= 6;
								else
									shades[k] <<= 9;
							}
						}
						// rasterize gets the clipped screen outline and drawSpans the unclipped
						// view coordinates; drawing happens only when some rows were produced.
						rasterize(face, clipped, mesh, screenYs, screenXs, clipShades);
						if (firstSpanRow < lastSpanRow)
							drawSpans(count, polygon.texture, mesh, viewYs, viewZs, viewXs);
						break;
					}
					int vertex = vertices[v];
					int[] viewX = mesh.viewX;
					viewXs[v] = viewX[vertex];
					int[] viewY = mesh.viewY;
					viewYs[v] = viewY[vertex];
					int[] viewZ = mesh.viewZ;
					viewZs[v] = viewZ[vertex];
					if (mesh.faceShade[face] == 12345678)
						shade = polygon.planeOffset < 0 ? mesh.contrast + mesh.vertexTag[vertex] - mesh.vertexShade[vertex]
								: mesh.vertexTag[vertex] + mesh.contrast + mesh.vertexShade[vertex];
					int z = viewZ[vertex];
					if (z >= 5) {
						screenXs[clipped] = mesh.screenX[vertex];
						screenYs[clipped] = mesh.screenY[vertex];
						shades[clipped] = shade;
						int depth = viewZ[vertex];
						// Beyond depth fogStart the shade grows by one for every fogStep
						// units. Example: depth 210 adds (210 - 10) / 20 = 10.
						if (depth > fogStart)
							shades[clipped] = (depth - fogStart) / fogStep + shade;
						clipped++;
					} else {
						int previous;
						if (v != 0)
							previous = vertices[v - 1];
						else
							previous = vertices[count - 1];
						int previousZ = viewZ[previous];
						if (previousZ >= 5) {
							int dz = z - previousZ;
							int y = viewY[vertex];
							z -= 5;
							int clippedY = y - (y - viewY[previous]) * z / dz;
							int x = viewX[vertex];
							int clippedX = x - z * (x - viewX[previous]) / dz;
							int shift = detailShift;
							screenXs[clipped] = (clippedX << shift) / 5;
							screenYs[clipped] = (clippedY << shift) / 5;
							// Points made by the near clip keep the unfogged shade.
							shades[clipped] = shade;
							clipped++;
						}
						int next;
						if (count - 1 == v)
							next = vertices[0];
						else
							next = vertices[v + 1];
						int nextZ = viewZ[next];
						if (nextZ >= 5) {
							int vertexZ = viewZ[vertex];
							int dz = vertexZ - nextZ;
							int y = viewY[vertex];
							int depth = vertexZ - 5;
							int clippedY = y - (y - viewY[next]) * depth / dz;
							int x = viewX[vertex];
							int clippedX = x - depth * (x - viewX[next]) / dz;
							int shift = detailShift;
							screenXs[clipped] = (clippedX << shift) / 5;
							screenYs[clipped] = (clippedY << shift) / 5;
							shades[clipped] = shade;
							clipped++;
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.wrapCall("lb.P(", check, ')', runtimeexception);
		}
	}

	/**
	 * Face indices matching getPickedMeshes entry for entry.
	 */
	public final int[] getPickedFaces() {
		try {
			return pickedFaces;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.C(104)");
		}
	}

	// Returns false when the second polygon has to be drawn before the first one.
	public final boolean occlusionOrdered(byte check, Polygon first, Polygon second) {
		try {
			// Returns true when the screen boxes do not overlap or first lies wholly nearer
			// (first.maxZ ≤ second.minZ), and false at once when second lies wholly nearer.
			if (second.minX < first.maxX) {
				if (check > -42)
					markOccluded(95, -1);
				if (first.minX < second.maxX && first.maxY > second.minY && second.maxY > first.minY && first.maxZ > second.minZ) {
					if (second.maxZ < first.minZ)
						return false;
					PolyMesh mesh = second.mesh;
					PolyMesh otherMesh = first.mesh;
					int face = second.faceIndex;
					int otherFace = first.faceIndex;
					int[] vertices = mesh.faceVertices[face];
					int[] otherVertices = otherMesh.faceVertices[otherFace];
					int count = mesh.faceVertexCount[face];
					int otherCount = otherMesh.faceVertexCount[otherFace];
					int[] otherViewX = otherMesh.viewX;
					int origin = otherVertices[0];
					int originX = otherViewX[origin];
					int originY = otherMesh.viewY[origin];
					int originZ = otherMesh.viewZ[origin];
					int normalX = first.normalX;
					int normalY = first.normalY;
					int normalZ = first.normalZ;
					int magnitude = otherMesh.faceLayer[otherFace];
					int planeOffset = first.planeOffset;
					// Then the same two-sided plane test as polygonOverlaps, with roles swapped:
					// second's vertices against first's plane, then first's against second's.
					for (int index = 0; index < count; index++) {
						int vertex = vertices[index];
						int[] viewZ = mesh.viewZ;
						int partZ = (originZ - viewZ[vertex]) * normalZ;
						int[] viewY = mesh.viewY;
						int partYZ = (originY - viewY[vertex]) * normalY + partZ;
						int[] viewX = mesh.viewX;
						int distance = (originX - viewX[vertex]) * normalX + partYZ;
						if (distance < -magnitude && planeOffset < 0 || distance > magnitude && planeOffset > 0) {
							int ownOffset = second.planeOffset;
							int base = vertices[0];
							int baseY = viewY[base];
							int baseX = viewX[base];
							int ownMagnitude = mesh.faceLayer[face];
							int baseZ = viewZ[base];
							int ownNormalY = second.normalY;
							int ownNormalZ = second.normalZ;
							int ownNormalX = second.normalX;
							for (int j = 0; otherCount > j; j++) {
								int other = otherVertices[j];
								int ownPartZ = (baseZ - otherMesh.viewZ[other]) * ownNormalZ;
								int ownPartXZ = (baseX - otherMesh.viewX[other]) * ownNormalX + ownPartZ;
								int ownDistance = (baseY - otherMesh.viewY[other]) * ownNormalY + ownPartXZ;
								if (-ownMagnitude > ownDistance && ownOffset > 0 || ownMagnitude < ownDistance && ownOffset < 0) {
									int[] xs;
									int[] ys;
									// When both sides find a vertex beyond the other plane, the
									// screen outlines decide; a two-vertex sprite face becomes a
									// quad 40 pixels wide around its base and top.
									if (count != 2) {
										xs = new int[count];
										ys = new int[count];
										for (int k = 0; k < count; k++) {
											int point = vertices[k];
											xs[k] = mesh.screenX[point];
											ys[k] = mesh.screenY[point];
										}
									} else {
										ys = new int[4];
										xs = new int[4];
										int topPoint = vertices[1];
										int bottomPoint = vertices[0];
										int[] screenX = mesh.screenX;
										int bottomX = screenX[bottomPoint];
										xs[0] = bottomX - 20;
										int topX = screenX[topPoint];
										xs[1] = topX - 20;
										xs[2] = topX + 20;
										xs[3] = bottomX + 20;
										int[] screenY = mesh.screenY;
										ys[0] = ys[3] = screenY[bottomPoint];
										ys[1] = ys[2] = screenY[topPoint];
									}
									int[] otherXs;
									int[] otherYs;
									if (otherCount != 2) {
										otherXs = new int[otherCount];
										otherYs = new int[otherCount];
										for (int k = 0; k < otherCount; k++) {
											int point = otherVertices[k];
											otherXs[k] = otherMesh.screenX[point];
											otherYs[k] = otherMesh.screenY[point];
										}
									} else {
										otherYs = new int[4];
										otherXs = new int[4];
										int bottomPoint = otherVertices[0];
										int topPoint = otherVertices[1];
										int[] screenX = otherMesh.screenX;
										int bottomX = screenX[bottomPoint];
										otherXs[0] = bottomX - 20;
										int topX = screenX[topPoint];
										otherXs[1] = topX - 20;
										otherXs[2] = topX + 20;
										otherXs[3] = bottomX + 20;
										int[] screenY = otherMesh.screenY;
										otherYs[0] = otherYs[3] = screenY[bottomPoint];
										otherYs[1] = otherYs[2] = screenY[topPoint];
									}
									// Outlines that do not overlap cannot cover each other, so the
									// order is kept (true).
									boolean overlap = edgesOverlap(otherXs, ys, xs, otherYs);
									return !overlap;
								}
							}
							return true;
						}
					}
					return true;
				}
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorFormat.wrapWithString(new StringBuilder("lb.F(").append(check).append(',').append(first != null ? "{...}" : "null").append(','),
					second != null ? "{...}" : "null", ')', runtimeexception);
		}
	}

	/**
	 * Drops the last count sprites: spriteCount falls by count but not below 0, and the buffer
	 * loses count faces and 2 × count vertices.
	 */
	public final void removeSprites(byte check, int count) {
		try {
			if (check != 67)
				textureCount = 31;
			spriteCount -= count;
			spriteBuffer.truncate(count * 2, count);
			if (spriteCount < 0)
				spriteCount = 0;
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, "lb.A(" + check + "," + count + ")");
		}
	}

	/**
	 * Searches meshes by identity and closes the gap at a match, shrinking meshCount by one.
	 */
	public final void removeMesh(PolyMesh mesh) {
		try {
			int i = 0;
			while (true) {
				int total = meshCount;
				if (i >= total)
					return;
				if (meshes[i] == mesh) {
					total--;
					meshCount = total;
					int next;
					// Shifts later meshes down one slot, keeping sortKeys aligned with meshes.
					for (int j = i; j < meshCount; j = next) {
						next = j + 1;
						meshes[j] = meshes[next];
						int[] keys = sortKeys;
						keys[j] = keys[next];
					}
				}
				i++;
			}
		} catch (RuntimeException runtimeexception) {
			throw Colors.wrap(runtimeexception, new StringBuilder("lb.W(").append(mesh != null ? "{...}" : "null").append(",dummy)").toString());
		}
	}

	// Colour of a texture's first pixel, or the RGB form of a packed 15-bit colour for negative ids.
	public final int textureColor(int texture) {
		if (texture != 12345678) {
			try {
				// prepareTexture does nothing for negative ids; for textures it loads the pixels
				// so entry 0 of the base copy can be read.
				prepareTexture(texture);
				if (texture >= 0) {
					int[][] rows = texturePixels;
					if (rows != null && texture < rows.length) {
						int[] pixels = rows[texture];
						if (pixels != null)
							return pixels[0];
					}
				}
			} catch (RuntimeException runtimeexception) {
				throw Colors.wrap(runtimeexception, "lb.MA(" + texture + ",true)");
			}
			if (texture < 0) {
				int colour = -(texture + 1);
				// Spreads the 5-bit blue, green and red fields to the top of 8-bit channels.
				// Example: id -32768 gives colour 0x7fff and returns 0xf8f8f8; the id 12345678
				// returns 0.
				return ((colour & 0x1f) << 3) + ((colour & 0x3e0) >> 5 << 11) + ((colour & 0x7c00) >> 10 << 19);
			}
		}
		return 0;
	}

	/**
	 * The texture loader: room for count textures (textureCount), with pools of small (64 x 64) and
	 * large (128 x 128) pixel buffers that prepareTexture hands out to the textures drawn.
	 */
	public final void initTextures(int count, int small, int large) {
		// Per-texture tables are sized to count, and both pools start with empty slots that
		// prepareTexture fills on demand; loadTexture needs this first.
		textureCount = count;
		texelBytes = new byte[count][];
		texturePalettes = new int[count][];
		textureFlags = new int[count];
		transparentTextures = new boolean[count];
		textureLastUsed = new long[count];
		texturePixels = new int[count][];
		smallTextures = new int[small][];
		largeTextures = new int[large][];
	}

	/**
	 * Puts a picture (ARGB, width x height) in a texture slot as texels of a palette of up to 256
	 * colours: 64 x 64 (size flag 0), or 128 x 128 (flag 1) when it is wider than 64, sampled to that
	 * size. Colours are coarsened until they fit the palette; see-through pixels take 0xff00ff, the
	 * colour ensureTexture draws as clear.
	 */
	public final void loadTexture(int texture, int[] argb, int width, int height) {
		// Only the width picks the size.
		int size = width > 64 ? 128 : 64;
		// Masks run from exact to coarse; the first that yields at most 256 distinct colours is
		// kept.
		int[] masks = {0xffffff, 0xf8f8f8, 0xf0f0f0, 0xe0e0e0, 0xc0c0c0};
		byte[] texels = new byte[size * size];
		int[] palette = new int[256];
		for (int mask : masks) {
			java.util.HashMap<Integer, Integer> colours = new java.util.HashMap<>();
			// A pass stops as soon as a 257th colour appears and moves on to the next mask.
			for (int i = 0; i < texels.length && colours.size() <= 256; i++) {
				// Nearest sampling: texel i reads row (i / size) × height / size and column (i %
				// size) × width / size. Example: size 64 from a 128 × 128 picture, i = 65 reads
				// argb[2 × 128 + 2].
				int pixel = argb[i / size * height / size * width + i % size * width / size];
				// Pixels with alpha below 128 become 0xff00ff.
				int colour = pixel >>> 24 < 128 ? 0xff00ff : pixel & mask;
				Integer index = colours.get(colour);
				if (index == null) {
					index = colours.size();
					colours.put(colour, index);
					if (index < 256)
						palette[index] = colour;
				}
				// The cast keeps the low 8 bits of the palette index.
				texels[i] = (byte) (int) index;
			}
			if (colours.size() <= 256)
				break;
		}
		texelBytes[texture] = texels;
		texturePalettes[texture] = palette;
		textureFlags[texture] = size == 128 ? 1 : 0;
		// Cleared here because ensureTexture only ever sets it.
		transparentTextures[texture] = false;
		// With a buffer already attached the texture is rebuilt now; otherwise prepareTexture
		// builds it on first use.
		if (texturePixels[texture] != null)
			ensureTexture(texture);
	}
}
