package com.belromex.hivatlas.animation;

/**
 * A white light. The position has w = 0, so the light shines from that side on the whole scene.
 */
public class Light
{
	public float[] position = { 1f, 1f, 1f, 0f };
	public float[] diffuse = { 1f, 1f, 1f, 1f };
}
