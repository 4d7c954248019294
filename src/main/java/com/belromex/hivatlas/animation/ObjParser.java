package com.belromex.hivatlas.animation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import android.content.res.Resources;

/**
 * Reads a Wavefront OBJ file: its vertices (v), texture coordinates (vt) and faces (f), a face of
 * more than three corners cut into a fan of triangles. Other lines are passed over.
 */
public class ObjParser extends MeshParser
{
	public ObjParser(Resources resources, String resourceId, boolean generateTextureUV)
	{
		super(resources, resourceId, generateTextureUV);
	}

	@Override
	protected void read(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null)
		{
			String[] parts = line.trim().split("\\s+");
			if (parts[0].equals("v"))
				points.add(new Number3d(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
			else if (parts[0].equals("vt"))
				uvs.add(new Uv(Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
			else if (parts[0].equals("f"))
				for (int i = 2; i + 1 < parts.length; i++)
				{
					corner(parts[1]);
					corner(parts[i]);
					corner(parts[i + 1]);
				}
		}
	}

	/** One corner of a face, written v, v/vt, v//vn or v/vt/vn, its indices counted from 1. */
	private void corner(String s)
	{
		String[] ids = s.split("/");
		corner(Integer.parseInt(ids[0]) - 1, ids.length > 1 && ids[1].length() > 0 ? Integer.parseInt(ids[1]) - 1 : -1);
	}
}
