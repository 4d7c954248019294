/*
 * Builds the parser for the chosen Type from the same resources, resource name and UV flag;
 * callers then call parse() and read getParsedObject(), as the activities here do.
 */
package com.belromex.hivatlas.animation;

import android.content.res.Resources;

public class Parser
{
	public enum Type
	{
		OBJ, MAX_3DS, MD2
	}

	public static IParser createParser(Type t, Resources resources, String resourceId, boolean generateTextureUV)
	{
		IParser result = null;

		switch (t)
		{
		case OBJ:
			result = new ObjParser(resources, resourceId, generateTextureUV);
			break;
		case MAX_3DS:
			result = new Max3DSParser(resources, resourceId, generateTextureUV);
			break;
		case MD2:
			result = new MD2Parser(resources, resourceId, generateTextureUV);
			break;
		default:
			break;
		}

		return result;
	}
}
