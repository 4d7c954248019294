/*
 * Holds one u,v texture coordinate pair, zero by default; clone copies it.
 */
package com.belromex.hivatlas.animation;

public class Uv
{
	public float u;
	public float v;

	public Uv()
	{
		u = 0f;
		v = 0f;
	}

	public Uv(float u, float v)
	{
		this.u = u;
		this.v = v;
	}

	public Uv clone()
	{
		return new Uv(u, v);
	}

}
