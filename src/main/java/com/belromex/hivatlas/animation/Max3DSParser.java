package com.belromex.hivatlas.animation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import android.content.res.Resources;

/**
 * Reads a 3D Studio (.3ds) file: the vertices (chunk 0x4110), faces (0x4120) and mapping
 * coordinates (0x4140) of each of its objects, all into one mesh. Each chunk is a 2-byte id and a
 * 4-byte length that counts its own 6 bytes; other chunks are skipped.
 */
public class Max3DSParser extends MeshParser
{
	public Max3DSParser(Resources resources, String resourceId, boolean generateTextureUV)
	{
		super(resources, resourceId, generateTextureUV);
	}

	@Override
	protected void read(InputStream in) throws IOException
	{
		ByteBuffer b = readAll(in);
		int first = 0;
		while (b.remaining() >= 6)
		{
			int start = b.position();
			int id = b.getShort() & 0xffff;
			int end = start + b.getInt();
			// The main, editor and mesh chunks hold only chunks: read on inside them.
			if (id == 0x4D4D || id == 0x3D3D || id == 0x4100)
				continue;
			if (id == 0x4000)
			{
				// An object: its name, then its chunks.
				while (b.get() != 0)
					;
				continue;
			}
			int count = id == 0x4110 || id == 0x4120 || id == 0x4140 ? b.getShort() & 0xffff : 0;
			if (id == 0x4110)
			{
				// Indices and mapping coordinates count from the object's first vertex.
				first = points.size();
				while (uvs.size() < first)
					uvs.add(null);
				for (int i = 0; i < count; i++)
					points.add(new Number3d(b.getFloat(), b.getFloat(), b.getFloat()));
			}
			else if (id == 0x4120)
				for (int i = 0; i < count; i++)
				{
					for (int k = 0; k < 3; k++)
					{
						int p = first + (b.getShort() & 0xffff);
						corner(p, p);
					}
					b.getShort(); // the face's flags
				}
			else if (id == 0x4140)
				for (int i = 0; i < count; i++)
					uvs.add(new Uv(b.getFloat(), b.getFloat()));
			b.position(end);
		}
	}
}
