/*
 * Checks the 3D model parsers for OBJ, 3DS and MD2 data, the touch handling of
 * New3DAnimateActivity, and the GL calls the Renderer makes for a Scene. Small models are built in
 * memory, as text or as little-endian bytes. They reach Parser.createParser through Resources
 * whose raw resources all open those bytes. Each parsed Object3dContainer is read back as flat
 * lists: three vertex floats and two uv floats per corner, so corner c's vertex starts at 3c and
 * its uv at 2c.
 */
package com.belromex.hivatlas.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

	/**
	 * Five vertices in one face with normal index 1 and no texture coordinates; the shape spans 0
	 * to 1 in x and 0 to 2 in y.
	 */
	private static final String PENTAGON = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0.5 2 0\nf 1//1 2//1 3//1 4//1 5//1\n";

	/** Parses the given bytes as the raw resource that the parser asks the Resources for. */
	private static Object3dContainer parse(Parser.Type type, final byte[] data, boolean generateTextureUV) {
		Resources app = RuntimeEnvironment.getApplication().getResources();
		// The name passed to createParser is the box model's, but whatever raw resource the parser
		// then opens yields the given bytes.
		Resources resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(data);
			}
		};
		IParser parser = Parser.createParser(type, resources, "com.belromex.hivatlas.main:raw/camaro_obj", generateTextureUV);
		parser.parse();
		return parser.getParsedObject();
	}

	/** Little-endian bytes of the given shorts, ints, floats and bytes. */
	private static byte[] le(Object... values) {
		// Four bytes per value is room for the widest type here, and the copy trims the buffer to
		// what was written: one short and two floats give 10 bytes. Any value that is not a Short,
		// Integer or Float must be a Byte, or the cast throws.
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (Object v : values) {
			if (v instanceof Short) b.putShort((Short) v);
			else if (v instanceof Integer) b.putInt((Integer) v);
			else if (v instanceof Float) b.putFloat((Float) v);
			else b.put((Byte) v);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	private static byte[] chunk(int id, byte[]... parts) {
		ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
		// Writes the two-byte id and a zero length, then the parts, then overwrites the length at
		// offset 2 with the whole chunk's size, including this six-byte head. Chunks nest by
		// passing one chunk's bytes as a part of another. More than 1000 bytes overflows the
		// buffer.
		b.putShort((short) id).putInt(0);
		for (byte[] p : parts) b.put(p);
		b.putInt(2, b.position());
		return Arrays.copyOf(b.array(), b.position());
	}

	private static float[] corner(Object3dContainer o, int c) {
		return new float[] { o.vertices.get(c * 3), o.vertices.get(c * 3 + 1), o.vertices.get(c * 3 + 2) };
	}

	@Test
	public void objParserReadsThePlaceholderBoxAndCutsFacesIntoFans() {
		IParser parser = Parser.createParser(Parser.Type.OBJ, RuntimeEnvironment.getApplication().getResources(),
				"com.belromex.hivatlas.main:raw/camaro_obj", true);
		parser.parse();
		Object3dContainer box = parser.getParsedObject();
		// 36 corners are 12 triangles, two for each side of the box.
		assertEquals(36, box.corners());
		assertTrue(Arrays.equals(new float[] { -1.5f, -0.5f, 0.75f }, corner(box, 0)));
		assertTrue(box.normals.get(2) > 0 && box.normals.get(0) == 0); // the front faces the viewer
		assertEquals(1f, box.uvs.get(5), 0f); // the third corner's vt 1 1

		Object3dContainer pentagon = parse(Parser.Type.OBJ, PENTAGON.getBytes(), false);
		// The five-sided face is cut into a fan of three triangles from its first vertex, giving 9
		// corners; corner 8 is vertex 5, and corners 0 and 6 are both vertex 1.
		assertEquals(9, pentagon.corners());
		assertTrue(Arrays.equals(new float[] { 0.5f, 2f, 0f }, corner(pentagon, 8)));
		assertTrue(Arrays.equals(corner(pentagon, 0), corner(pentagon, 6)));
		// The data has no vt lines and generation is off, so there is no uv list at all.
		assertNull(pentagon.uvs);
		// Generated: the top corner stands mid-way across and at the top of the x-y extent.
		Object3dContainer mapped = parse(Parser.Type.OBJ, PENTAGON.getBytes(), true);
		// Corner 8, whose uv sits at 16 and 17, is vertex (0.5, 2): u = (0.5 - 0) / 1 and v = (2 -
		// 0) / 2.
		assertEquals(0.5f, mapped.uvs.get(16), 0f);
		assertEquals(1f, mapped.uvs.get(17), 0f);
	}

	@Test
	public void max3dsParserReadsEachObjectsVerticesFacesAndMapping() {
		// Two objects, each with three vertices and one face of three indices and a flag; only the
		// first has mapping coordinates and a nested chunk after its face list.
		short s0 = 0, s1 = 1, s2 = 2;
		byte[] first = chunk(0x4000, "a\0".getBytes(), chunk(0x4100,
				chunk(0x4110, le((short) 3, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f)),
				chunk(0x4140, le((short) 3, 0f, 0f, 0.25f, 0.5f, 1f, 1f)),
				chunk(0x4120, le((short) 1, s0, s1, s2, s0), chunk(0x4150, le(1)))));
		byte[] second = chunk(0x4000, "b\0".getBytes(), chunk(0x4100,
				chunk(0x4110, le((short) 3, 5f, 0f, 0f, 6f, 0f, 0f, 5f, 1f, 0f)),
				chunk(0x4120, le((short) 1, s2, s1, s0, s0))));
		// The outer chunk holds a small chunk with one int, then the chunk holding both objects
		// one after the other.
		Object3dContainer o = parse(Parser.Type.MAX_3DS, chunk(0x4D4D, chunk(0x0002, le(3)), chunk(0x3D3D, first, second)), false);
		// Each object's single face gives three corners, six in all; corner 1 is the first
		// object's vertex 1, and its uv (0.25, 0.5) sits at indices 2 and 3.
		assertEquals(6, o.corners());
		assertTrue(Arrays.equals(new float[] { 1f, 0f, 0f }, corner(o, 1)));
		assertEquals(0.25f, o.uvs.get(2), 0f);
		assertEquals(0.5f, o.uvs.get(3), 0f);
		// The second object's indices count from its own first vertex.
		assertTrue(Arrays.equals(new float[] { 5f, 1f, 0f }, corner(o, 3)));
	}

	@Test
	public void md2ParserReadsTheFirstFrameAndSkinCoordinates() {
		// The header's ints give a 64 by 32 skin, 52-byte frames, 3 vertices, 3 skin coordinates,
		// 1 triangle and 1 frame. The offsets follow the data in turn: a 68-byte header, 12 bytes
		// of skin coordinates up to 80, 12 bytes of triangle up to 92, and one 52-byte frame
		// ending at 144, the file size.
		byte[] header = le(0x32504449, 8, 64, 32, 52, 0, 3, 3, 1, 0, 1, 68, 68, 80, 92, 144, 144);
		byte[] st = le((short) 32, (short) 16, (short) 64, (short) 0, (short) 0, (short) 32);
		// One triangle: vertex indices 0, 1, 2, then skin coordinate indices 2, 1, 0.
		byte[] tris = le((short) 0, (short) 1, (short) 2, (short) 2, (short) 1, (short) 0);
		// Frame scale (0.5, 1, 2) and translate (1, 0, -1), then a 16-byte name of zeros; this
		// 40-byte head plus 3 vertices of 4 bytes makes the 52 bytes the header gives.
		byte[] frame = le(0.5f, 1f, 2f, 1f, 0f, -1f, 0, 0, 0, 0);
		byte[] vertices = { 2, 4, 6, 0, (byte) 255, 0, 0, 0, 0, 0, 1, 0 };
		ByteBuffer file = ByteBuffer.allocate(144).put(header).put(st).put(tris).put(frame).put(vertices);
		Object3dContainer o = parse(Parser.Type.MD2, file.array(), false);
		assertEquals(3, o.corners());
		// Vertex 0's bytes 2, 4, 6 become 2*0.5+1, 4*1+0 and 6*2-1. Vertex 1's x byte 255 is read
		// as unsigned, so 255*0.5+1 = 128.5.
		assertTrue(Arrays.equals(new float[] { 2f, 4f, 11f }, corner(o, 0)));
		assertEquals(128.5f, o.vertices.get(3), 0f);
		assertEquals(0f, o.uvs.get(0), 0f); // corner 0 takes st 2: 0/64, 32/32
		assertEquals(1f, o.uvs.get(1), 0f);
		// Corner 2 takes st 0, whose u is 32/64.
		assertEquals(0.5f, o.uvs.get(4), 0f);
	}

	private static MotionEvent touch(int action, float x, float spacing) {
		// A positive spacing adds a second pointer that far to the right of the first; both sit at
		// y 100.
		int count = spacing > 0 ? 2 : 1;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = x + i * spacing;
			coords[i].y = 100f;
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	private static void pinch(New3DAnimateActivity activity, float from, float to) {
		// Puts pointer index 1 into the action, so the POINTER_DOWN and POINTER_UP refer to the
		// second finger; the first finger stays at x 100 throughout.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 0));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100f, from));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100f, to));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 100f, to));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100f, 0));
	}

	@Test
	public void dragTurnsTheModelAndPinchScalesIt() {
		// The activity loads the box model and shows it at scale 0.8.
		New3DAnimateActivity activity = Robolectric.setupActivity(New3DAnimateActivity.class);
		Object3dContainer model = activity.scene.children().get(0);
		assertEquals(36, model.corners());
		assertEquals(0.8f, model.scale().x, 0f);

		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 0));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 260f, 0));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 260f, 0));
		// A 160 px drag, from x 100 to 260, turns the model 90 degrees about y.
		assertEquals(90f, model.rotation().y, 0.001f);

		// A pinch multiplies the model's scale by the ratio of the finger spacings: out 300 to 360 px, then in 200 to 160.
		pinch(activity, 300f, 360f);
		// 0.8 × 360/300 = 0.96.
		assertEquals(0.96f, model.scale().x, 0.001f);
		pinch(activity, 200f, 160f);
		// 0.96 × 160/200 = 0.768, on z as on x, and the pinches leave the turn at 90.
		assertEquals(0.768f, model.scale().x, 0.001f);
		assertEquals(0.768f, model.scale().z, 0.001f);
		assertEquals(90f, model.rotation().y, 0.001f);
	}

	@Test
	public void onDrawFrameDrawsEachObjectAtItsPlace() {
		Scene scene = new Scene();
		scene.lights().add(new Light());
		scene.addChild(parse(Parser.Type.OBJ, PENTAGON.getBytes(), false));
		Object3dContainer moved = parse(Parser.Type.OBJ, PENTAGON.getBytes(), false);
		moved.position().x = 2f;
		moved.rotation().y = 30f;
		moved.scale().z = 3f;
		scene.addChild(moved);
		final List<String> calls = new ArrayList<String>();
		// A GL10 that records each call as its name and arguments, does nothing else, and returns
		// null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
		new Renderer(scene).onDrawFrame(gl);
		// The scene's light switches on GL_LIGHT0.
		assertTrue(calls.contains("glEnable[" + GL10.GL_LIGHT0 + "]"));
		List<String> draws = new ArrayList<String>();
		// Keeps the draws, every scale, and only the translate and rotate that belong to the moved
		// object, so their order can be checked.
		for (String c : calls)
			if (c.startsWith("glDrawArrays") || c.startsWith("glTranslatef[2") || c.startsWith("glRotatef[30") || c.startsWith("glScalef"))
				draws.add(c);
		// The plain pentagon gets only the unit scale before its 9-corner triangle draw (mode 4);
		// the moved one gets its translate, its 30° turn about y and its scale, in that order,
		// before its own draw.
		assertEquals(Arrays.asList("glScalef[1.0, 1.0, 1.0]", "glDrawArrays[4, 0, 9]", "glTranslatef[2.0, 0.0, 0.0]",
				"glRotatef[30.0, 0.0, 1.0, 0.0]", "glScalef[1.0, 1.0, 3.0]", "glDrawArrays[4, 0, 9]"), draws);
	}
}
