package com.belromex.hivatlas.animation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import android.content.res.Resources;
import android.util.Log;

/**
 * What the model parsers share: each reads the raw resource named "package:raw/name" into points,
 * texture coordinates and triangle corners, and the Object3dContainer is built from those.
 */
public abstract class MeshParser implements IParser
{
	protected Resources resources;
	protected String resourceId;
	protected boolean generateTextureUV;

	protected ArrayList<Number3d> points = new ArrayList<Number3d>();
	protected ArrayList<Uv> uvs = new ArrayList<Uv>();
	/** Three corners a triangle, each the index of its point, then of its Uv (-1 for none). */
	protected ArrayList<Integer> corners = new ArrayList<Integer>();

	private Object3dContainer parsedObject;

	public MeshParser(Resources resources, String resourceId, boolean generateTextureUV)
	{
		this.resources = resources;
		this.resourceId = resourceId;
		this.generateTextureUV = generateTextureUV;
	}

	/** Reads the model file into points, uvs and corners. */
	protected abstract void read(InputStream in) throws IOException;

	public void parse()
	{
		InputStream in = resources.openRawResource(resources.getIdentifier(resourceId, null, null));
		try
		{
			read(in);
			in.close();
		}
		catch (IOException e)
		{
			Log.e("MeshParser", "Cannot read " + resourceId, e);
		}
		parsedObject = build();
	}

	public Object3dContainer getParsedObject()
	{
		return parsedObject;
	}

	protected void corner(int point, int uv)
	{
		corners.add(point);
		corners.add(uv);
	}

	/** The whole file, for the binary formats, which are little-endian. */
	protected static ByteBuffer readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0)
			out.write(chunk, 0, n);
		return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Lays out the triangles with a flat normal each. A corner without texture coordinates gets,
	 * when generateTextureUV is set, the place of its point in the model's x-y extent.
	 */
	private Object3dContainer build()
	{
		int n = corners.size() / 6 * 3;
		Object3dContainer object = new Object3dContainer(n);
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (Number3d p : points)
		{
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		float width = maxX > minX ? maxX - minX : 1f;
		float height = maxY > minY ? maxY - minY : 1f;
		boolean hasUv = false;

		for (int c = 0; c < n; c += 3)
		{
			Number3d a = points.get(corners.get(c * 2));
			Number3d b = points.get(corners.get(c * 2 + 2));
			Number3d d = points.get(corners.get(c * 2 + 4));
			float ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
			float vx = d.x - a.x, vy = d.y - a.y, vz = d.z - a.z;
			for (int k = c; k < c + 3; k++)
			{
				Number3d p = points.get(corners.get(k * 2));
				object.vertices.put(p.x).put(p.y).put(p.z);
				object.normals.put(uy * vz - uz * vy).put(uz * vx - ux * vz).put(ux * vy - uy * vx);
				int t = corners.get(k * 2 + 1);
				Uv uv = t >= 0 && t < uvs.size() ? uvs.get(t) : null;
				if (uv == null && generateTextureUV)
					uv = new Uv((p.x - minX) / width, (p.y - minY) / height);
				hasUv |= uv != null;
				object.uvs.put(uv == null ? 0f : uv.u).put(uv == null ? 0f : uv.v);
			}
		}
		object.vertices.position(0);
		object.normals.position(0);
		object.uvs.position(0);
		if (!hasUv)
			object.uvs = null;
		return object;
	}
}
