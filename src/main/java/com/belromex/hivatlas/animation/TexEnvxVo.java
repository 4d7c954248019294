package com.belromex.hivatlas.animation;

import javax.microedition.khronos.opengles.GL10;

/**
 * One texture environment setting, the arguments of glTexEnvx: by default the texture modulates
 * the object's colour.
 */
public class TexEnvxVo
{
	public int pname = GL10.GL_TEXTURE_ENV_MODE;
	public int param = GL10.GL_MODULATE;
}
