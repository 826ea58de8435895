/*
 * Holds a polygon mesh in integer fixed point. Original vertex positions (origX/Y/Z) are kept
 * apart from a pending transform of translation, 8-bit Euler angles, per-axis scale and six mixing
 * coefficients; applyPending bakes that transform into the current positions (curX/Y/Z) whenever
 * dirtyState is set, then recomputes bounds, face normals and lighting. projectToScreen turns the
 * current positions into camera-relative view and screen coordinates. Meshes can be read from a
 * stream, merged or cloned, grown vertex by vertex and face by face, split into a 64-cell grid, or
 * edited by vertex group around a centroid shared by all instances. Most methods catch
 * RuntimeException and rethrow it through Colors.wrap or ErrorFormat with a message built from a
 * short tag and the arguments.
 */
package model;

import app.ui.EventTask;
import debug.ErrorFormat;
import util.Colors;
import util.MathTables;
import scene.Bounds;

import java.util.Arrays;

public final class PolyMesh {

	public int vertexCount;
	public int faceCount;
	public int maxVertices;
	/**
	 * Untransformed vertex positions, indexed 0..vertexCount-1 and sized to maxVertices;
	 * transformSelected and reset write here directly.
	 */
	public int origX[];
	public int origY[];
	public int origZ[];
	/**
	 * Positions after applyPending has applied the pending transform to origX/Y/Z; when
	 * aliasedBuffers is set these are the same arrays as origX/Y/Z.
	 */
	public int curX[];
	public int curY[];
	public int curZ[];
	/**
	 * Filled by projectToScreen with perspective-divided coordinates, one entry per vertex; left
	 * null for meshes built with skipProjection until allocateProjection runs.
	 */
	public int screenX[];
	public int screenY[];
	/**
	 * Per-face unit normals scaled to a length of about 256, written by computeNormals from the
	 * first three vertices of each face.
	 */
	public int normalX[];
	public int normalY[];
	public int normalZ[];
	/**
	 * Camera-relative coordinates of each vertex after projectToScreen's rotations, before the
	 * perspective divide.
	 */
	public int viewX[];
	public int viewY[];
	public int viewZ[];
	/**
	 * Per-vertex shading written by computeShading, only for vertices used by at least one face
	 * whose faceShade holds the 0xbc614e marker.
	 */
	public int vertexShade[];
	/**
	 * Group id of each vertex; buildGroupIndex needs ids in 0..255, and the add methods use it as
	 * part of a vertex's identity.
	 */
	public int vertexGroup[];
	public byte vertexTag[];
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int minZ;
	public int maxZ;
	/**
	 * Largest span on any single axis over all faces, found by computeBounds.
	 */
	public int maxExtent;
	public int maxFaces;
	public int faceVertexCount[];
	/**
	 * Vertex index lists, one per face, each of length faceVertexCount for that face; addFace
	 * stores the caller's array itself.
	 */
	public int faceVertices[][];
	public int faceOrder[];
	public int faceLayer[];
	/**
	 * Flat shade of each face, or the 0xbc614e marker, which makes computeShading leave the face
	 * alone and shade its vertices instead.
	 */
	public int faceShade[];
	public byte faceTag[];
	public int faceAux[];
	public int faceAttrA[];
	public int faceAttrB[];
	public int faceMinX[];
	public int faceMaxX[];
	public int faceMinY[];
	public int faceMaxY[];
	public int faceMinZ[];
	public int faceMaxZ[];
	/**
	 * Cumulative level chosen by updateState: 0 no transform, 1 translate, 2 also Euler rotation,
	 * 3 also scale, 4 also the rotA..rotF mixing step.
	 */
	public int transformMode;
	public int translateX;
	public int translateY;
	public int translateZ;
	public int rotX;
	public int rotY;
	public int rotZ;
	public int scaleX;
	public int scaleY;
	public int scaleZ;
	/**
	 * Mixing coefficients for rotateCurrent in 1/256 units; 256 in all six counts as "none" for
	 * updateState.
	 */
	public int rotA;
	public int rotB;
	public int rotC;
	public int rotD;
	public int rotE;
	public int rotF;
	public boolean selected;
	public boolean inView;
	/** Drawn half see-through. */
	public boolean transparent;
	/**
	 * Vertex indices grouped by vertexGroup, built once by buildGroupIndex and read by
	 * transformSelected.
	 */
	public transient int groupVertices[][];
	public int faceGroups[][];
	public int cachedFaceIndex;
	public int lightX;
	public int lightY;
	public int lightZ;
	public int lightLength;
	/**
	 * 1 means applyPending must fully rebuild the current positions, 2 means copy positions only
	 * and widen the bounds, 0 means nothing is pending.
	 */
	public int dirtyState;
	public int contrast;
	public int brightness;
	/**
	 * Fixed at construction: skipProjection drops the screen and view arrays, skipBounds the
	 * per-face bounds, sharedFaces faceTag and faceAux, aliasedBuffers makes cur share the orig
	 * arrays, readOnlyView turns off shading.
	 */
	public final boolean skipProjection;
	public final boolean skipBounds;
	public final boolean sharedFaces;
	public final boolean aliasedBuffers;
	public final boolean readOnlyView;
	/**
	 * First snapshot of origX/Y/Z taken by transformSelected, copied back by restoreOriginal.
	 */
	public transient int savedOrigX[];
	public transient int savedOrigY[];
	public transient int savedOrigZ[];
	/**
	 * Pivot set by transformSelected mode 0 and used by modes 2 and 3; being static, it is shared
	 * by every mesh.
	 */
	public static transient int centroidX;
	public static transient int centroidY;
	public static transient int centroidZ;

	/**
	 * i is the vertex capacity and j the face capacity (allocate takes faces first). Cur arrays
	 * alias the orig arrays, and no screen, view or face bound arrays exist; normals exist only
	 * when readOnly is false. faceGroups stays unset here.
	 */
	public PolyMesh(int i, int j, boolean readOnly, boolean shared) {
		lightX = 180;
		lightY = 155;
		lightZ = 95;
		lightLength = 256;
		contrast = 32;
		brightness = 512;
		cachedFaceIndex = -1;
		selected = false;
		inView = true;
		dirtyState = 1;
		maxExtent = 0xbc614e;
		try {
			skipBounds = true;
			skipProjection = true;
			sharedFaces = shared;
			aliasedBuffers = true;
			readOnlyView = readOnly;
			allocate(j, i, 69);
		} catch (RuntimeException e) {
			throw Colors.wrap(e,
					"ca.<init>(" + i + "," + j + ",true,true," + readOnly + "," + shared + ",true)");
		}
	}

	/**
	 * i vertices and j faces of capacity; every face starts in a group of its own, so
	 * faceGroups[k] is {k}.
	 */
	public PolyMesh(int i, int j) {
		lightX = 180;
		lightY = 155;
		lightZ = 95;
		lightLength = 256;
		contrast = 32;
		brightness = 512;
		readOnlyView = false;
		cachedFaceIndex = -1;
		skipProjection = false;
		skipBounds = false;
		selected = false;
		sharedFaces = false;
		inView = true;
		aliasedBuffers = false;
		dirtyState = 1;
		maxExtent = 0xbc614e;
		try {
			allocate(j, i, 69);
			faceGroups = new int[j][1];
			for (int k = 0; k < j; k++)
				faceGroups[k][0] = k;

		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.<init>(" + i + "," + j + ")");
		}
	}

	/**
	 * A stream with null data yields an empty mesh with no arrays allocated. Otherwise the layout
	 * is: a vertex count and a face count as shorts; x, y, z and group as ints for each vertex;
	 * count, attrA, attrB and shade for each face; then each face's vertex indices.
	 */
	public PolyMesh(EventTask stream) {
		lightX = 180;
		lightY = 155;
		lightZ = 95;
		lightLength = 256;
		contrast = 32;
		brightness = 512;
		readOnlyView = false;
		cachedFaceIndex = -1;
		skipProjection = false;
		skipBounds = false;
		selected = false;
		sharedFaces = false;
		inView = true;
		aliasedBuffers = false;
		dirtyState = 1;
		maxExtent = 0xbc614e;
		if (stream.data == null)
			return;
		int l = stream.readShort();
		int i1 = stream.readShort();
		allocate(i1, l, 115);
		faceGroups = new int[i1][1];
		for (int j1 = 0; j1 < l; j1++) {
			origX[j1] = stream.readInt();
			origY[j1] = stream.readInt();
			origZ[j1] = stream.readInt();
			vertexGroup[j1] = stream.readInt();
		}

		vertexCount = l;
		for (int k1 = 0; k1 < i1; k1++) {
			faceVertexCount[k1] = stream.readInt();
			// A face may not list more vertices than the mesh has, and each index read below must
			// lie in 0..vertexCount-1.
			if (faceVertexCount[k1] < 0 || faceVertexCount[k1] > l)
				throw new IllegalArgumentException("face " + k1 + " vertex count " + faceVertexCount[k1]);
			faceAttrA[k1] = stream.readInt();
			faceAttrB[k1] = stream.readInt();
			faceShade[k1] = stream.readInt();
			// A value of 0x7FFF, or a zero paired with a non-zero partner, becomes the 0xbc614e
			// marker. A is rewritten before B is tested, so A=0,B=5 gives A=marker,B=5; A=5,B=0
			// gives B=marker; A=0,B=0 stays as is.
			if ((faceAttrA[k1] == 0 && faceAttrB[k1] != 0) || faceAttrA[k1] == '\u7FFF')
				faceAttrA[k1] = 0xbc614e;
			if ((faceAttrB[k1] == 0 && faceAttrA[k1] != 0) || faceAttrB[k1] == '\u7FFF')
				faceAttrB[k1] = 0xbc614e;
		}

		for (int l1 = 0; l1 < i1; l1++) {
			faceVertices[l1] = new int[faceVertexCount[l1]];
			for (int i2 = 0; i2 < faceVertexCount[l1]; i2++) {
				int vertex = stream.readInt();
				if (vertex < 0 || vertex >= l)
					throw new IllegalArgumentException("face " + l1 + " vertex index " + vertex);
				faceVertices[l1][i2] = vertex;
			}

		}

		faceCount = i1;
		buildGroupIndex();
		dirtyState = 1;
	}

	/**
	 * Builds the copy through mergeFrom, which also calls reset on meshes[0] and so bakes that
	 * mesh's pending transform into its own positions.
	 */
	public PolyMesh(PolyMesh meshes[]) {
		lightX = 180;
		lightY = 155;
		lightZ = 95;
		lightLength = 256;
		contrast = 32;
		brightness = 512;
		readOnlyView = false;
		cachedFaceIndex = -1;
		skipProjection = false;
		skipBounds = false;
		selected = false;
		sharedFaces = false;
		inView = true;
		aliasedBuffers = false;
		dirtyState = 1;
		maxExtent = 0xbc614e;
		try {
			mergeFrom(meshes);
		} catch (RuntimeException e) {
			throw Colors.wrap(e,
					(new StringBuilder("ca.<init>(")).append("{...}").append(",1)").toString());
		}
	}

	/**
	 * Each scale is in 1/256 units: X uses i, Y uses k, Z uses j. Example: a factor of 512 doubles
	 * a coordinate, and the shift floors, so -3 with factor 128 gives -2. Acts on the current
	 * positions only, so the next full applyPending overwrites it.
	 */
	public final void scaleVertices(int i, int j, int k) {
		int l = 0;
		try {
			for (; vertexCount > l; l++) {
				curX[l] = (curX[l] * i) >> 8;
				curY[l] = (curY[l] * k) >> 8;
				curZ[l] = (curZ[l] * j) >> 8;
			}

		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(
					new StringBuilder("ca.BA(").append(i).append(",-27483,").append(j).append(','), k, ')',
					e);
		}
	}

	/**
	 * contrast becomes 256-4j and brightness (64-i)*16+128. When the view is not read-only, light
	 * is set to (i1, k, j1), its length is taken from the three components, and shading is
	 * recomputed. The lightY=-67 step applies only if l is above -110, and the later assignment
	 * overwrites it unless readOnlyView is set.
	 */
	public final void setLight(int i, int j, int k, int l, int i1, int j1) {
		try {
			contrast = 256 - j * 4;
			brightness = (64 - i) * 16 + 128;
			if (l > -110)
				lightY = -67;
			if (!readOnlyView) {
				lightX = i1;
				lightZ = j1;
				lightY = k;
				lightLength = (int) Math
						.sqrt(i1 * i1 + (k * k + j1 * j1));
				computeShading(-102);
			}
		} catch (RuntimeException e) {
			StringBuilder builder = ErrorFormat.begin("ca.G(", i, ',', j, ',');
			ErrorFormat.appendInts(builder, k, ',', l, ',');
			throw Colors.wrap(e, ErrorFormat.end(builder, i1, ',', j1, ')'));
		}
	}

	/**
	 * smooth=true marks every face for per-vertex shading and false gives each face a flat shade.
	 * The light is fixed at (-50,-10,-50), whose length is sqrt(5100), which truncates to 71.
	 */
	public final void resetLight(int i, int j, int k, boolean smooth) {
		try {
			brightness = (64 - j) * 16 + 128;
			contrast = 256 - i * 4;
			if (!readOnlyView) {
				for (int l = 0; l < faceCount; l++)
					if (smooth) {
						faceShade[l] = 0xbc614e;
					} else {
						faceShade[l] = 0;
					}
				lightX = -50;
				lightZ = -50;
				lightY = -10;
				lightLength = (int) Math
						.sqrt((-50 * -50) + (-10 * -10) + (-50 * -50));
				computeShading(-121);
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(
					e,
					ErrorFormat.end(
							new StringBuilder("ca.N(-50,").append(i).append(",-10,-50,").append(
									smooth).append(','), j, ',', k, ')'));
		}
	}

	/**
	 * i is the face capacity and j the vertex capacity. Counts drop to zero and the transform
	 * returns to identity (coefficients and scales at 256, angles and offsets at 0), so any
	 * earlier contents are lost.
	 */
	public final void allocate(int i, int j, int k) {
		try {
			if (!sharedFaces) {
				faceTag = new byte[i];
				faceAux = new int[i];
			}
			faceLayer = new int[i];
			origX = new int[j];
			vertexGroup = new int[j];
			vertexTag = new byte[j];
			origY = new int[j];
			faceOrder = new int[i];
			origZ = new int[j];
			faceAttrB = new int[i];
			vertexShade = new int[j];
			faceAttrA = new int[i];
			faceVertices = new int[i][];
			faceVertexCount = new int[i];
			if (!skipProjection) {
				screenY = new int[j];
				viewX = new int[j];
				viewY = new int[j];
				viewZ = new int[j];
				screenX = new int[j];
			}
			faceShade = new int[i];
			rotE = 256;
			rotB = 256;
			rotC = 256;
			rotA = 256;
			scaleY = 256;
			if (!skipBounds) {
				faceMinX = new int[i];
				faceMaxX = new int[i];
				faceMinY = new int[i];
				faceMaxY = new int[i];
				faceMinZ = new int[i];
				faceMaxZ = new int[i];
			}
			if (!readOnlyView || !skipBounds) {
				normalX = new int[i];
				normalY = new int[i];
				normalZ = new int[i];
			}
			rotD = 256;
			rotF = 256;
			scaleZ = 256;
			scaleX = 256;
			transformMode = rotZ = rotY = rotX = 0;
			translateY = translateX = translateZ = 0;
			faceCount = vertexCount = 0;
			maxVertices = j;
			maxFaces = i;
			// With aliasing, cur and orig are one set of arrays, so applying a transform changes
			// the original positions too.
			if (!aliasedBuffers) {
				curX = new int[j];
				curY = new int[j];
				curZ = new int[j];
			} else {
				curX = origX;
				curZ = origZ;
				curY = origY;
			}
			// Only k of 68 or below drops the face vertex counts; the callers in this class pass
			// 69, 88 or 115.
			if (k <= 68)
				faceVertexCount = null;
		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(
					ErrorFormat.begin("ca.T(", i, ',', j, ','), k, ')',
					e);
		}
	}

	/**
	 * updateState picks the new transformMode and dirtyState=1 makes the next applyPending rebuild
	 * the current positions with the new offset.
	 */
	public final void setOffset(int i, int j, int k) {
		try {
			translateY = j;
			translateX = i;
			translateZ = k;
			updateState();
			dirtyState = 1;
		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(new StringBuilder("ca.L(").append(j).append(",dummy,").append(k)
					.append(','), i, ')', e);
		}
	}

	/**
	 * Only the low 8 bits of j are kept.
	 */
	public final void setVertexTag(int i, int j) {
		try {
			vertexTag[i] = (byte) j;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.HA(" + i + "," + j + ",-61)");
		}
	}

	/**
	 * Adds l to X, j to Y and k to Z for the vertices from index i up to vertexCount; applyPending
	 * starts at 0 and passes translateX as l.
	 */
	public final void translateVertices(int i, int j, int k, int l) {
		int i1 = i;
		try {
			for (; vertexCount > i1; i1++) {
				curX[i1] += l;
				curY[i1] += j;
				curZ[i1] += k;
			}

		} catch (RuntimeException e) {
			throw Colors.wrap(
					e,
					ErrorFormat.end(
							ErrorFormat.begin("ca.DA(", i, ',', j, ','), k, ',',
							l, ')'));
		}
	}

	/**
	 * Accumulates onto the current offset instead of replacing it, then marks the mesh for a
	 * rebuild as setOffset does.
	 */
	public final void addOffset(int i, int j, int k) {
		try {
			translateX += i;
			translateY += j;
			translateZ += k;
			updateState();
			dirtyState = 1;
		} catch (RuntimeException e) {
			throw Colors.wrap(e,
					ErrorFormat.begin("ca.O(", i, ',', k, ',').append(j)
							.append(",true)").toString());
		}
	}

	/**
	 * Capacities come from the face and vertex counts of meshes[0], and only that mesh is copied.
	 * Its faceGroups must hold an array for every face.
	 */
	public final void mergeFrom(PolyMesh meshes[]) {
		try {
			int i = 0;
			int j = 0;

			for (int k = 0; k < 1; k++) {
				PolyMesh mesh = meshes[k];
				i += mesh.faceCount;
				j += mesh.vertexCount;
			}

			allocate(i, j, 88);
			faceGroups = new int[i][];
			PolyMesh source = meshes[0];
			// Bakes the source's pending transform into its orig arrays, so the copy below reads
			// transformed positions and the source ends with an identity transform.
			source.reset();
			lightLength = source.lightLength;
			lightX = source.lightX;
			lightY = source.lightY;
			brightness = source.brightness;
			lightZ = source.lightZ;
			contrast = source.contrast;

			for (int l = 0; l < source.faceCount; l++) {
				int vertices[] = new int[source.faceVertexCount[l]];
				int sourceVertices[] = source.faceVertices[l];
				for (int i1 = 0; i1 < source.faceVertexCount[l]; i1++) {
					// Vertices equal in position and group collapse to one index, so the copy can
					// hold fewer vertices than the source; faces get fresh index arrays.
					vertices[i1] = addVertexWithGroup(
							source.origX[sourceVertices[i1]],
							source.origY[sourceVertices[i1]],
							source.origZ[sourceVertices[i1]],
							source.vertexGroup[sourceVertices[i1]]);
				}

				int j1 = addFace(source.faceVertexCount[l], vertices,
						source.faceAttrA[l], source.faceAttrB[l]);
				faceShade[j1] = source.faceShade[l];
				faceOrder[j1] = source.faceOrder[l];
				faceLayer[j1] = source.faceLayer[l];
				faceGroups[j1] = new int[source.faceGroups[l].length];
				for (int k1 = 0; k1 < source.faceGroups[l].length; k1++)
					faceGroups[j1][k1] = source.faceGroups[l][k1];

			}
			dirtyState = 1;
		} catch (RuntimeException e) {
			throw Colors.wrap(e,
					new StringBuilder("ca.KA(0,").append("{...}").append(",true,1)").toString());
		}
	}

	/**
	 * Angles wrap to 0..255: 250+10 gives 4 and 3-5 gives 254.
	 */
	public final void addRotation(int i, int j, int k) {
		try {
			rotX = rotX + i & 0xff;
			rotY = rotY + j & 0xff;
			rotZ = rotZ + k & 0xff;
			updateState();
			dirtyState = 1;
		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(
					new StringBuilder("ca.GA(").append(k).append(",dummy,").append(j).append(','), i,
					')', e);
		}
	}

	// mode 0 computes the centroid of the groups, 1 translates, 2 rotates and 3 scales them around it
	public final void transformSelected(int i, int j, int k, int l, int groups[]) {
		// The snapshot is taken once, so restoreOriginal always returns to the positions before
		// the first call. groupVertices must already be built; group ids at or beyond its length
		// are skipped.
		if (savedOrigX == null) {
			savedOrigX = Arrays.copyOf(origX, origX.length);
			savedOrigY = Arrays.copyOf(origY, origY.length);
			savedOrigZ = Arrays.copyOf(origZ, origZ.length);
		}
		int vx[] = origX;
		int vy[] = origY;
		int vz[] = origZ;

		int count = 0;
		int i1 = groups.length;

		// The centroid is the integer mean of all selected vertices plus the offset (j,k,l).
		// Example: x values 10 and 20 with j=5 give 15+5=20; with no vertices the offset alone is
		// used.
		if (i == 0) {
			centroidX = 0;
			centroidY = 0;
			centroidZ = 0;
			for (int l2 = 0; l2 < i1; l2++)
				if (groups[l2] < groupVertices.length) {
					int members[] = groupVertices[groups[l2]];
					for (int l3 = 0; l3 < members.length; l3++) {
						int i4 = members[l3];
						centroidX += vx[i4];
						centroidY += vy[i4];
						centroidZ += vz[i4];
						count++;
					}

				}

			if (count > 0) {
				centroidX = centroidX / count + j;
				centroidY = centroidY / count + k;
				centroidZ = centroidZ / count + l;
			} else {
				centroidX = j;
				centroidY = k;
				centroidZ = l;
			}
		} else if (i == 1) {
			for (int i2 = 0; i2 < i1; i2++)
				if (groups[i2] < groupVertices.length) {
					int members[] = groupVertices[groups[i2]];
					for (int i3 = 0; i3 < members.length; i3++) {
						int j4 = members[i3];
						vx[j4] += j;
						vy[j4] += k;
						vz[j4] += l;
					}

				}

		} else if (i == 2) {
			// Each vertex is moved to the pivot's frame, rotated and moved back. Angles are 8-bit,
			// scaled by 8 to index the 2048-entry range of RotationTable, and the shift by 16
			// removes the table scale. l turns x-y first, then j turns y-z, then k turns z-x; a
			// zero angle skips its step.
			for (int j2 = 0; j2 < i1; j2++)
				if (groups[j2] < groupVertices.length) {
					int members[] = groupVertices[groups[j2]];
					for (int j3 = 0; j3 < members.length; j3++) {
						int k4 = members[j3];
						vx[k4] -= centroidX;
						vy[k4] -= centroidY;
						vz[k4] -= centroidZ;
						int i5 = (j & 0xff) * 8;
						int k5 = (k & 0xff) * 8;
						int i6 = (l & 0xff) * 8;
						int k6;
						int i7;
						int k7;
						if (i6 != 0) {
							k6 = RotationTable.sin[i6];
							i7 = RotationTable.cos[i6];
							k7 = vy[k4];
							int i8 = vx[k4];
							vy[k4] = (i7 * k7 - k6 * i8) >> 16;
							vx[k4] = (i7 * i8 + k6 * k7) >> 16;
						}
						if (i5 != 0) {
							k6 = RotationTable.sin[i5];
							i7 = RotationTable.cos[i5];
							k7 = vy[k4];
							int j8 = vz[k4];
							vy[k4] = (i7 * k7 - k6 * j8) >> 16;
							vz[k4] = (i7 * j8 + k6 * k7) >> 16;
						}
						if (k5 != 0) {
							k6 = RotationTable.sin[k5];
							i7 = RotationTable.cos[k5];
							k7 = vz[k4];
							int k8 = vx[k4];
							vz[k4] = (i7 * k7 - k6 * k8) >> 16;
							vx[k4] = (i7 * k8 + k6 * k7) >> 16;
						}
						vx[k4] += centroidX;
						vy[k4] += centroidY;
						vz[k4] += centroidZ;
					}

				}

		} else if (i == 3) {
			// Scales about the pivot by factor/128 with truncation toward zero: 256 doubles, 128
			// keeps, and an offset of 30 with factor 64 becomes 15.
			for (int k2 = 0; k2 < i1; k2++)
				if (groups[k2] < groupVertices.length) {
					int members[] = groupVertices[groups[k2]];
					for (int l3 = 0; l3 < members.length; l3++) {
						int v = members[l3];
						int l4 = centroidX;
						int j5 = centroidY;
						int l5 = centroidZ;
						vx[v] -= l4;
						vy[v] -= j5;
						vz[v] -= l5;
						vx[v] = (vx[v] * j) / 128;
						vy[v] = (vy[v] * k) / 128;
						vz[v] = (vz[v] * l) / 128;
						vx[v] += l4;
						vy[v] += j5;
						vz[v] += l5;
					}

				}

		}
		// The edits went into origX/Y/Z, so a full rebuild is requested to bring the current
		// positions up to date.
		updateState();
		dirtyState = 1;
	}

	/**
	 * Each non-zero coefficient adds coef/256 of one axis to another, in this order: y into x (k),
	 * y into z (l), z into x (i1), z into y (j), x into z (i), x into y (j1). Each step sees the
	 * values already changed by earlier steps. Example: k=128 on (0,100,0) gives x=50.
	 */
	public final void rotateCurrent(int i, int j, int k, int l, int i1, int j1) {
		int k1 = 0;
		try {
			for (; k1 < vertexCount; k1++) {
				if (k != 0)
					curX[k1] += (curY[k1] * k) >> 8;
				if (l != 0)
					curZ[k1] += (curY[k1] * l) >> 8;
				if (i1 != 0)
					curX[k1] += (curZ[k1] * i1) >> 8;
				if (j != 0)
					curY[k1] += (curZ[k1] * j) >> 8;
				if (i != 0)
					curZ[k1] += (curX[k1] * i) >> 8;
				if (j1 != 0)
					curY[k1] += (curX[k1] * j1) >> 8;
			}
		} catch (RuntimeException e) {
			StringBuilder builder = ErrorFormat.begin("ca.E(", i, ',', j, ',');
			ErrorFormat.appendInts(builder, k, ',', l, ',');
			throw Colors.wrap(e,
					builder.append(i1).append(',').append(j1).append(",-127)").toString());
		}
	}

	/**
	 * Each face is scanned starting from its first vertex, so every face needs at least one
	 * vertex. With no faces, the mesh bounds stay at the starting literals. Per-face bounds are
	 * stored only without skipBounds.
	 */
	public final void computeBounds() {
		try {
			// Min starts at one literal limit and max at another, so a face with coordinates
			// within those limits replaces them.
			minY = minZ = minX = 0xf423f;
			maxX = maxY = maxZ = 0xfff0bdc1;
			maxExtent = 0xfff0bdc1;
			for (int i = 0; i < faceCount; i++) {
				int vertices[] = faceVertices[i];
				int j = faceVertexCount[i];
				int k = vertices[0];
				int j1 = curZ[k];
				int k1 = curY[k];
				int l = curX[k];
				int l1 = k1;
				int i1 = l;
				int k2 = j1;
				for (int i2 = 0; j > i2; i2++) {
					k = vertices[i2];
					int j2 = curZ[k];
					// Because min never exceeds max, a value below the minimum cannot also be a
					// new maximum, and one branch per value is enough.
					if (j2 >= k2) {
						if (j2 > j1)
							j1 = j2;
					} else {
						k2 = j2;
					}
					int i3 = curY[k];
					if (i3 < k1) {
						k1 = i3;
					} else if (i3 > l1) {
						l1 = i3;
					}
					int l2 = curX[k];
					if (i1 <= l2) {
						if (l2 > l)
							l = l2;
					} else {
						i1 = l2;
					}
				}
				if (!skipBounds) {
					faceMinX[i] = i1;
					faceMaxX[i] = l;
					faceMinY[i] = k1;
					faceMaxY[i] = l1;
					faceMinZ[i] = k2;
					faceMaxZ[i] = j1;
				}
				// maxExtent keeps the widest single-axis span of any one face: x values 3, -2 and
				// 7 give 9.
				if (l - i1 > maxExtent)
					maxExtent = l - i1;
				if (l1 - k1 > maxExtent)
					maxExtent = l1 - k1;
				if (maxX < l)
					maxX = l;
				if (j1 > maxZ)
					maxZ = j1;
				if (j1 - k2 > maxExtent)
					maxExtent = j1 - k2;
				if (maxY < l1)
					maxY = l1;
				if (i1 < minX)
					minX = i1;
				if (k1 < minY)
					minY = k1;
				if (minZ > k2)
					minZ = k2;
			}

		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.C(999999)");
		}
	}

	/**
	 * A check below 49 first calls setLight(40,102,104,108,-20,-89): contrast becomes -152,
	 * brightness 512 and, unless readOnlyView is set, the light becomes (-20,104,-89) with length
	 * 138. The arrays are then resized to the current vertexCount.
	 */
	public final void allocateProjection(byte check) {
		try {
			if (check < 49)
				setLight(40, 102, 104, 108, -20, -89);
			int i = vertexCount;
			screenY = new int[i];
			viewX = new int[i];
			viewY = new int[i];
			viewZ = new int[i];
			screenX = new int[i];
		} catch (RuntimeException e) {
			throw ErrorFormat.wrapCall("ca.H(", check, ')', e);
		}
	}

	/**
	 * Like the merging constructor, this calls reset on this mesh first. The copy gets its group
	 * index and the selected flag; the other flags keep their constructor defaults.
	 */
	@Override
	public final PolyMesh clone() {
		try {
			PolyMesh meshes[] = { this };
			PolyMesh copy = new PolyMesh(meshes);
			copy.buildGroupIndex();
			copy.selected = selected;
			return copy;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.IA(-2)");
		}
	}

	/**
	 * Makes the current transformed positions the new originals and returns the transform to
	 * identity, so later transforms start from the baked shape.
	 */
	public final void reset() {
		try {
			applyPending();
			for (int i = 0; i < vertexCount; i++) {
				origX[i] = curX[i];
				origY[i] = curY[i];
				origZ[i] = curZ[i];
			}

			transformMode = rotZ = rotX = rotY = 0;
			translateY = translateX = translateZ = 0;
			rotF = rotC = rotD = rotE = scaleZ = scaleX = scaleY = rotA = rotB = 256;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.R(-28)");
		}
	}

	/**
	 * Used after the transform fields have been set directly, so that applyPending picks the
	 * changes up.
	 */
	public final void refresh() {
		updateState();
		dirtyState = 1;
	}

	/**
	 * Runs only once; after the index is built, later changes to vertexGroup are not reflected
	 * unless groupVertices is set back to null.
	 */
	public final void buildGroupIndex() {
		try {
			if (vertexGroup == null)
				return;
			if (groupVertices != null)
				return;
			int i = 0;
			// Group ids must lie in 0..255. The result is a counting sort: groupVertices[g] lists,
			// in ascending order, the vertices whose group is g. For example, groups [2, 0, 2]
			// give [[1], [], [0, 2]].
			int counts[] = new int[256];
			for (int j = 0; j < vertexCount; j++) {
				int k = vertexGroup[j];
				counts[k]++;
				if (k > i)
					i = k;
			}

			groupVertices = new int[i + 1][];
			for (int l = 0; l <= i; l++) {
				groupVertices[l] = new int[counts[l]];
				counts[l] = 0;
			}

			for (int i1 = 0; i1 < vertexCount; i1++) {
				int j1 = vertexGroup[i1];
				groupVertices[j1][counts[j1]++] = i1;
			}

		} catch (ArrayIndexOutOfBoundsException ignored) {
			// group ids outside the table leave the index unbuilt
		}
	}

	/**
	 * Any coefficient other than 256 gives mode 4, otherwise any scale other than 256 gives 3,
	 * otherwise any angle gives 2, otherwise any offset gives 1. Example: only rotX=5 gives mode
	 * 2, which also runs the translation step.
	 */
	public final void updateState() {
		try {
			if (rotB == 256 && rotC == 256 && rotD == 256 && rotE == 256
					&& rotA == 256 && rotF == 256) {
				if (scaleX == 256 && scaleY == 256 && scaleZ == 256) {
					if (rotZ == 0 && rotY == 0 && rotX == 0) {
						if (translateY == 0 && translateX == 0 && translateZ == 0)
							transformMode = 0;
						else
							transformMode = 1;
					} else {
						transformMode = 2;
					}
				} else {
					transformMode = 3;
				}
			} else {
				transformMode = 4;
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.A(dummy)");
		}
	}

	/**
	 * The divisor j is lightLength*brightness/256 and must not be zero; with the defaults it is
	 * 256*512>>8=512. Example: default light (180,155,95) on normal (0,0,256) gives a flat shade
	 * of 95*256/512=47.
	 */
	public final void computeShading(int i) {
		try {
			if (readOnlyView)
				return;
			int j = (lightLength * brightness) >> 8;
			for (int k = 0; faceCount > k; k++)
				if (faceShade[k] != 0xbc614e)
					faceShade[k] = (lightX * normalX[k] + lightY * normalY[k]
							+ lightZ * normalZ[k])
							/ j;

			// Accumulates the normals of marked faces at each of their vertices, so a shared
			// vertex gets the mean light of its marked faces.
			int sumX[] = new int[vertexCount];
			int sumY[] = new int[vertexCount];
			int sumZ[] = new int[vertexCount];
			int counts[] = new int[vertexCount];
			for (int l = 0; vertexCount > l; l++) {
				sumX[l] = 0;
				sumY[l] = 0;
				sumZ[l] = 0;
				counts[l] = 0;
			}

			// fails for arguments in the range -87..8
			int guard = -16 / ((i + 55) / 32);
			for (int i1 = 0; i1 < faceCount; i1++)
				if (0xbc614e == faceShade[i1]) {
					int k1 = 0;
					for (; faceVertexCount[i1] > k1; k1++) {
						int i2 = faceVertices[i1][k1];
						sumX[i2] += normalX[i1];
						sumY[i2] += normalY[i1];
						sumZ[i2] += normalZ[i1];
						counts[i2]++;
					}

				}

			// Vertices touched by no marked face keep their earlier vertexShade.
			int j1 = 0;
			for (; vertexCount > j1; j1++)
				if (counts[j1] > 0)
					vertexShade[j1] = (lightX * sumX[j1] + lightY * sumY[j1] + lightZ
							* sumZ[j1])
							/ (j * counts[j1]);

		} catch (RuntimeException e) {
			throw ErrorFormat.wrapCall("ca.FA(", i, ')', e);
		}
	}

	/**
	 * Returns early for read-only meshes without bounds, which have no normal arrays. Every face
	 * needs at least three vertices; the normal is (v1-v0) x (v2-v0) of its first three vertices,
	 * taken from the current positions.
	 */
	public final void computeNormals() {
		try {
			if (readOnlyView && skipBounds)
				return;
			for (int i = 0; faceCount > i; i++) {
				int vertices[] = faceVertices[i];
				int j = vertices[0];
				int j1 = curX[j];
				int k1 = curY[j];
				int l1 = curZ[j];
				int k = vertices[1];
				int i2 = curX[k] - j1;
				int i3 = curY[k] - k1;
				int l = vertices[2];
				int j2 = curX[l] - j1;
				int k2 = curY[l] - k1;
				int l2 = curZ[l] - l1;
				int i4 = curZ[k] - l1;
				int k4 = l2 * i3 - i4 * k2;
				int l4 = i4 * j2 - l2 * i2;
				int i5;
				// All three components are halved together until each lies in -8192..8192, which
				// keeps the direction and stops the squares from overflowing int.
				for (i5 = i2 * k2 - j2 * i3; k4 > 8192 || l4 > 8192
						|| i5 > 8192 || k4 < -8192 || l4 < -8192 || i5 < -8192; i5 >>= 1) {
					k4 >>= 1;
					l4 >>= 1;
				}

				// Scales the normal to a length of about 256; a zero-length normal gets divisor 1,
				// so a degenerate face has a zero normal. Example: (0,0,10000) halves to 5000, and
				// 5000*65536/(5000*256)=256.
				int j5 = (int) (Math.sqrt(k4 * k4 + l4 * l4 + i5 * i5) * 256D);
				if (j5 <= 0)
					j5 = 1;
				normalX[i] = (k4 * 65536) / j5;
				normalY[i] = (l4 * 65536) / j5;
				normalZ[i] = (i5 * 65536) / j5;
				faceOrder[i] = -1;
			}

			// Shading depends on the normals just computed, so it is redone here on every full
			// rebuild.
			computeShading(-91);
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.K(14)");
		}
	}

	/**
	 * Copies face j, whose i vertex indices are in indices, into target, reusing matching vertices
	 * there. If target runs out of vertex room, it returns before adding the face and keeps the
	 * vertices already added.
	 */
	public final void copyFaces(int indices[], PolyMesh target, int i, int j) {
		try {
			int mapped[] = new int[i];
			for (int l = 0; l < i; l++) {
				int k = indices[l];
				int i1 = target
						.addVertexWithGroup(origX[k], origY[k], origZ[k],
								vertexGroup[k]);
				mapped[l] = i1;
				if (i1 == -1)
					return;
				target.vertexShade[i1] = vertexShade[indices[l]];
				target.vertexTag[i1] = vertexTag[indices[l]];
			}

			int j1 = target.addFace(i, mapped, faceAttrA[j], faceAttrB[j]);
			// Meshes built with sharedFaces have no faceAux array, so it is copied only when
			// neither side uses them.
			if (!target.sharedFaces && !sharedFaces)
				target.faceAux[j1] = faceAux[j];
			target.faceShade[j1] = faceShade[j];
			target.faceOrder[j1] = faceOrder[j];
			target.faceLayer[j1] = faceLayer[j];
		} catch (RuntimeException e) {
			StringBuilder builder = new StringBuilder("ca.D(");
			builder.append(indices != null ? "{...}" : "null");
			builder.append(',');
			ErrorFormat.appendPair(builder, target != null ? "{...}" : "null", ',', i, ',');
			throw Colors.wrap(e, builder.append(j).append(",5916)").toString());
		}
	}

	/**
	 * Copies only the offset and the Euler angles; scale and mixing coefficients stay as they are.
	 */
	public final void copyTransform(PolyMesh other) {
		try {
			translateY = other.translateY;
			translateX = other.translateX;
			translateZ = other.translateZ;
			rotX = other.rotX;
			rotY = other.rotY;
			rotZ = other.rotZ;
			updateState();
			dirtyState = 1;
		} catch (RuntimeException e) {
			throw Colors.wrap(e,
					(new StringBuilder("ca.AA(")).append(
							other != null ? "{...}" : "null").append(",6029)")
					.toString());
		}
	}

	/**
	 * Bakes the transform, then puts each face in a cell of an 8x8 grid by its mean x and z
	 * divided by 1536. Mean x and z must fall in 0..12287 after truncation, or the cell index
	 * leaves 0..63. i is not used in the computation.
	 */
	public final PolyMesh[] split(int i, int j, boolean shared) {
		try {
			reset();
			int l = 64;
			int faceTotals[] = new int[l];
			int counts[] = new int[l];
			for (int k2 = 0; l > k2; k2++) {
				faceTotals[k2] = 0;
				counts[k2] = 0;
			}

			for (int l2 = 0; l2 < faceCount; l2++) {
				int j1 = faceVertexCount[l2];
				int vertices[] = faceVertices[l2];
				int i2 = 0;
				int j2 = 0;
				for (int k3 = 0; j1 > k3; k3++) {
					int l3 = vertices[k3];
					i2 += origX[l3];
					j2 += origZ[l3];
				}

				// Example: mean x 2000 and mean z 5000 give column 1 and row 3, so cell 3*8+1=25.
				int l1 = i2 / (j1 * 1536);
				int i3 = j2 / (j1 * 1536);
				int i1 = i3 * 8 + l1;
				faceTotals[i1] += j1;
				counts[i1]++;
			}

			PolyMesh parts[] = new PolyMesh[l];
			for (int i3 = 0; l > i3; i3++) {
				// Each part's vertex room is the total vertex count of its faces, capped at j; its
				// face room is its face count. Parts are read-only and skip bounds and projection.
				if (j < faceTotals[i3])
					faceTotals[i3] = j;
				parts[i3] = new PolyMesh(faceTotals[i3], counts[i3], true, shared);
				parts[i3].brightness = brightness;
				parts[i3].contrast = contrast;
			}

			for (int j3 = 0; faceCount > j3; j3++) {
				int k1 = faceVertexCount[j3];
				int vertices[] = faceVertices[j3];
				int j2 = 0;
				int k2 = 0;
				for (int i4 = 0; k1 > i4; i4++) {
					int j4 = vertices[i4];
					j2 += origX[j4];
					k2 += origZ[j4];
				}

				int j1 = j2 / (k1 * 1536);
				int k3 = k2 / (k1 * 1536);
				int l3 = k3 * 8 + j1;
				copyFaces(vertices, parts[l3], k1, j3);
			}

			// Passing 71 skips the setLight step, and each part's screen and view arrays are sized
			// to the vertices it ended up with.
			for (int k4 = 0; l > k4; k4++)
				parts[k4].allocateProjection((byte) 71);

			return parts;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.J(0,8,1536," + i + ",64," + j + ",1536," + shared + ",0)");
		}
	}

	/**
	 * Returns the new face index, or -1 when the face capacity is full. Only count, vertices and
	 * the two attributes are set; shade, order and layer keep whatever the slot held.
	 */
	public final int addFace(int i, int vertices[], int j, int k) {
		try {
			if (maxFaces > faceCount) {
				faceVertexCount[faceCount] = i;
				faceVertices[faceCount] = vertices;
				faceAttrA[faceCount] = j;
				faceAttrB[faceCount] = k;
				dirtyState = 1;
				return faceCount++;
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.P(" + i + ",{...}," + j + "," + k + ",false)");
		}
	}

	/**
	 * Returns an existing index only for a vertex at the same position in group 0; otherwise it
	 * appends a group-0 vertex, or returns -1 when full. The linear search makes adding n vertices
	 * O(n^2).
	 */
	public final int addUniqueVertex(int i, int j, int k) {
		try {
			for (int l = 0; l < vertexCount; l++)
				if (i == origX[l] && j == origY[l] && k == origZ[l] && vertexGroup[l] == 0)
					return l;

			if (vertexCount < maxVertices) {
				origX[vertexCount] = i;
				origY[vertexCount] = j;
				origZ[vertexCount] = k;
				vertexGroup[vertexCount] = 0;
				return vertexCount++;
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(
					e,
					ErrorFormat.begin("ca.I(", i, ',', k, ',').append(j).append(",dummy)").toString());
		}
	}

	/**
	 * As addUniqueVertex, but the group must also match and the new vertex keeps group l.
	 */
	public final int addVertexWithGroup(int i, int j, int k, int l) {
		try {
			for (int i1 = 0; i1 < vertexCount; i1++)
				if (i == origX[i1] && j == origY[i1] && k == origZ[i1]
						&& l == vertexGroup[i1])
					return i1;

			if (vertexCount < maxVertices) {
				origX[vertexCount] = i;
				origY[vertexCount] = j;
				origZ[vertexCount] = k;
				vertexGroup[vertexCount] = l;
				return vertexCount++;
			} else {
				return -1;
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(
					e,
					ErrorFormat.begin("ca.I(", i, ',', k, ',').append(j).append(",dummy)").toString());
		}
	}

	/**
	 * Appends without a duplicate check, storing x=j, y=k and z=i; the vertexGroup slot keeps its
	 * old value.
	 */
	public final int appendVertex(int i, int j, int k) {
		try {
			if (vertexCount >= maxVertices)
				return -1;
			origX[vertexCount] = j;
			origY[vertexCount] = k;
			origZ[vertexCount] = i;
			return vertexCount++;
		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(
					ErrorFormat.begin("ca.S(false,", i, ',', j, ','), k, ')',
					e);
		}
	}

	/**
	 * Drops the last i vertices and j faces, clamping at zero; the data stays in the arrays and
	 * the mesh is not marked dirty.
	 */
	public final void truncate(int i, int j) {
		try {
			if ((faceCount -= j) < 0)
				faceCount = 0;
			if ((vertexCount -= i) < 0)
				vertexCount = 0;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.F(" + i + ",-113," + j + ")");
		}
	}

	/**
	 * Does nothing until transformSelected has taken a snapshot, and the snapshot is kept for
	 * later calls. The current positions update only after the mesh is marked dirty.
	 */
	public final void restoreOriginal() {
		if (savedOrigX == null)
			return;
		centroidX = 0;
		centroidY = 0;
		centroidZ = 0;
		System.arraycopy(savedOrigX, 0, origX, 0, savedOrigX.length);
		System.arraycopy(savedOrigY, 0, origY, 0, savedOrigY.length);
		System.arraycopy(savedOrigZ, 0, origZ, 0, savedOrigZ.length);
	}

	/**
	 * Capacities and array contents stay, so adding starts again at index 0.
	 */
	public final void clear() {
		try {
			faceCount = vertexCount = 0;
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.M(1)");
		}
	}

	public final void applyPending() {
		try {
			// Mode 2 copies positions without applying the transform and widens the bounds to
			// ±9999999, so visibility tests pass; normals are not recomputed.
			if (dirtyState == 2) {
				dirtyState = 0;
				for (int i = 0; i < vertexCount; i++) {
					curX[i] = origX[i];
					curY[i] = origY[i];
					curZ[i] = origZ[i];
				}

				maxX = maxY = maxZ = maxExtent = 9999999;
				minY = minZ = minX = -9999999;
			} else if (dirtyState == 1) {
				dirtyState = 0;
				for (int j = 0; vertexCount > j; j++) {
					curX[j] = origX[j];
					curY[j] = origY[j];
					curZ[j] = origZ[j];
				}

				if (transformMode >= 2)
					rotateByAngles(rotX, rotZ, rotY);
				if (transformMode >= 3)
					scaleVertices(scaleX, scaleY, scaleZ);
				if (transformMode >= 4)
					rotateCurrent(rotA, rotB, rotC, rotD, rotE, rotF);
				if (transformMode >= 1)
					translateVertices(0, translateY, translateZ, translateX);
				computeBounds();
				computeNormals();
			}
		} catch (RuntimeException e) {
			throw Colors.wrap(e, "ca.V(7972)");
		}
	}

	/**
	 * Camera position is (k,i,l); j is the shift used for perspective scaling; j1 turns x-y, i1
	 * turns x-z and k1 turns y-z, using sinCos pairs 1024 apart with a shift of 15 to remove the
	 * scale.
	 */
	public final void projectToScreen(int i, int j, int k, byte check, int l, int i1,
			int j1, int k1) {
		try {
			applyPending();
			// The mesh is processed only when its bounds overlap the Bounds box, which holds world
			// Z on its X axis, world X on its Y axis and world Y on its Z axis. Otherwise it is
			// flagged out of view and skipped.
			if (minZ <= Bounds.maxX && maxZ >= Bounds.minX && minX <= Bounds.maxY
					&& maxX >= Bounds.minY && minY <= Bounds.maxZ && maxY >= Bounds.minZ)
				inView = true;
			else {
				inView = false;
				return;
			}
			// Any check of -104 or more reallocates the projection arrays, and because -103 is
			// below 49 that also resets the lighting through setLight.
			if (check > -105)
				allocateProjection((byte) -103);
			int l1 = 0;
			int i2 = 0;
			int j2 = 0;
			int k2 = 0;
			int l2 = 0;
			int i3 = 0;
			if (j1 != 0) {
				l1 = MathTables.sinCos[j1 + 1024];
				i2 = MathTables.sinCos[j1];
			}
			if (k1 != 0) {
				l2 = MathTables.sinCos[k1];
				i3 = MathTables.sinCos[k1 + 1024];
			}
			if (i1 != 0) {
				j2 = MathTables.sinCos[i1];
				k2 = MathTables.sinCos[i1 + 1024];
			}
			for (int j3 = 0; vertexCount > j3; j3++) {
				int k3 = curX[j3] - k;
				int l3 = curY[j3] - i;
				int i4 = curZ[j3] - l;
				if (j1 != 0) {
					int j4 = l3;
					l3 = (j4 * l1 - k3 * i2) >> 15;
					k3 = (j4 * i2 + k3 * l1) >> 15;
				}
				if (i1 != 0) {
					int k4 = k3;
					k3 = (i4 * j2 + k2 * k4) >> 15;
					i4 = (i4 * k2 - k4 * j2) >> 15;
				}
				if (k1 != 0) {
					int l4 = l3;
					l3 = (l4 * i3 - i4 * l2) >> 15;
					i4 = (i4 * i3 + l4 * l2) >> 15;
				}
				// Depths below 5 skip the divide to avoid dividing by zero or tiny values.
				// Example: x=100, j=9 and depth 512 give (100<<9)/512=100.
				if (i4 < 5)
					screenX[j3] = k3 << j;
				else
					screenX[j3] = (k3 << j) / i4;
				if (i4 < 5)
					screenY[j3] = l3 << j;
				else
					screenY[j3] = (l3 << j) / i4;
				viewX[j3] = k3;
				viewY[j3] = l3;
				viewZ[j3] = i4;
			}

		} catch (RuntimeException e) {
			StringBuilder builder = ErrorFormat.begin("ca.U(", i, ',', j, ',');
			ErrorFormat.appendInts(builder, k, ',', check, ',');
			ErrorFormat.appendInts(builder, l, ',', i1, ',');
			throw Colors.wrap(e,
					builder.append(j1).append(',').append(k1).append(",5)").toString());
		}
	}

	/**
	 * Called with (rotX, rotZ, rotY); each angle must index sinCos256 with a+256 still in range,
	 * which addRotation's 0..255 wrap keeps.
	 */
	public final void rotateByAngles(int i, int j, int k) {
		int l = 0;
		try {
			for (; l < vertexCount; l++) {
				if (j != 0) {
					// sinCos256[a] and sinCos256[a + 256] serve as the pair of a rotation, and the shift
					// by 15 removes the table scale. j turns x-y first, then i turns y-z, then k
					// turns z-x.
					int i1 = MathTables.sinCos256[j + 256];
					int l1 = MathTables.sinCos256[j];
					int k2 = curX[l];
					int i3 = curY[l];
					curY[l] = (i3 * i1 - k2 * l1) >> 15;
					curX[l] = (i3 * l1 + k2 * i1) >> 15;
				}
				if (i != 0) {
					int j1 = MathTables.sinCos256[i];
					int i2 = MathTables.sinCos256[i + 256];
					int l2 = curY[l];
					int j3 = curZ[l];
					curZ[l] = (i2 * j3 + j1 * l2) >> 15;
					curY[l] = (i2 * l2 - j1 * j3) >> 15;
				}
				if (k != 0) {
					int k1 = MathTables.sinCos256[k];
					int j2 = MathTables.sinCos256[k + 256];
					int k3 = curZ[l];
					int i4 = curX[l];
					curZ[l] = (k3 * j2 - i4 * k1) >> 15;
					curX[l] = (i4 * j2 + k3 * k1) >> 15;
				}
			}

		} catch (RuntimeException e) {
			throw ErrorFormat.rethrow(
					ErrorFormat.begin("ca.W(-53,", i, ',', j, ','), k, ')',
					e);
		}
	}
}
