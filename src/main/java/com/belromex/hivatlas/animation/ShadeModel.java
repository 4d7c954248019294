/*
 * Pairs each shading mode with the GL10 constant that glConstant hands to OpenGL ES.
 */
package com.belromex.hivatlas.animation;

import javax.microedition.khronos.opengles.GL10;

public enum ShadeModel
{
	SMOOTH(GL10.GL_SMOOTH), FLAT(GL10.GL_FLAT);

	private final int _glConstant;

	ShadeModel(int glConstant)
	{
		_glConstant = glConstant;
	}

	public int glConstant()
	{
		return _glConstant;
	}
}
