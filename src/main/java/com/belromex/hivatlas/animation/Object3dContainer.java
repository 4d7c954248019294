package com.belromex.hivatlas.animation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A model: its position, rotation (degrees about x, y and z) and scale, and its mesh of
 * triangles, three corners each, ready for GL10's arrays.
 */
public class Object3dContainer
{
	private Number3d _position = new Number3d();
	private Number3d _rotation = new Number3d();
	private Number3d _scale = new Number3d(1f, 1f, 1f);

	/** x, y, z of each corner. */
	public FloatBuffer vertices;
	/** The face's normal at each corner. */
	public FloatBuffer normals;
	/** u, v of each corner; null when the model has no texture coordinates. */
	public FloatBuffer uvs;

	public Object3dContainer(int corners)
	{
		vertices = buffer(corners * 3);
		normals = buffer(corners * 3);
		uvs = buffer(corners * 2);
	}

	public Number3d position()
	{
		return _position;
	}

	public Number3d rotation()
	{
		return _rotation;
	}

	public Number3d scale()
	{
		return _scale;
	}

	/** The number of triangle corners. */
	public int corners()
	{
		return vertices.capacity() / 3;
	}

	private static FloatBuffer buffer(int floats)
	{
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
