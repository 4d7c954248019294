package com.belromex.hivatlas.animation;

/**
 * Reads a model file into an Object3dContainer.
 */
public interface IParser
{
	void parse();

	Object3dContainer getParsedObject();
}
