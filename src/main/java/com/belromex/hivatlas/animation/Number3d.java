package com.belromex.hivatlas.animation;

/**
 * A point or a triple of values (a position, a rotation in degrees about each axis, or a scale).
 */
public class Number3d
{
	public float x;
	public float y;
	public float z;

	public Number3d()
	{
	}

	public Number3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
