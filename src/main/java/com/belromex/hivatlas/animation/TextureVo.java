/*
 * Holds a texture id, its texture environment list, and U/V repeat flags and offsets, which
 * default to repeat on and zero offset.
 */
package com.belromex.hivatlas.animation;

import java.util.ArrayList;

public class TextureVo
{
	public String textureId;
	public ArrayList<TexEnvxVo> textureEnvs;
	public boolean repeatU = true;
	public boolean repeatV = true;

	public float offsetU = 0f;
	public float offsetV = 0f;

	public TextureVo(String textureId, ArrayList<TexEnvxVo> textureEnvVo)
	{
		super();

		this.textureId = textureId;
		this.textureEnvs = textureEnvVo;
	}

	/**
	 * Starts the list with one default entry.
	 */
	public TextureVo(String textureId)
	{
		super();

		this.textureId = textureId;
		this.textureEnvs = new ArrayList<TexEnvxVo>();
		this.textureEnvs.add(new TexEnvxVo());
	}
}
