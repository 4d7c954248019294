/*
 * Holds the lights and objects that the Renderer reads on every frame; the lists themselves are
 * handed out, so changes show on the next draw.
 */
package com.belromex.hivatlas.animation;

import java.util.ArrayList;

/**
 * The lights and the objects that the Renderer draws.
 */
public class Scene
{
	private ArrayList<Light> _lights = new ArrayList<Light>();
	private ArrayList<Object3dContainer> _children = new ArrayList<Object3dContainer>();

	public ArrayList<Light> lights()
	{
		return _lights;
	}

	public void addChild(Object3dContainer child)
	{
		_children.add(child);
	}

	/**
	 * The Renderer takes its starting scale from the first child when it is built, so objects
	 * added later do not set it.
	 */
	public ArrayList<Object3dContainer> children()
	{
		return _children;
	}
}
