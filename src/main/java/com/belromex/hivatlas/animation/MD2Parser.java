package com.belromex.hivatlas.animation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import android.content.res.Resources;

/**
 * Reads a Quake 2 model (.md2): its triangles, its texture coordinates (in skin pixels) and the
 * vertices of its first frame, which are bytes scaled and moved by the frame's own figures.
 */
public class MD2Parser extends MeshParser
{
	public MD2Parser(Resources resources, String resourceId, boolean generateTextureUV)
	{
		super(resources, resourceId, generateTextureUV);
	}

	@Override
	protected void read(InputStream in) throws IOException
	{
		ByteBuffer b = readAll(in);
		// The header: magic, version, skin width and height, frame size, then the counts of
		// skins, vertices, texture coordinates, triangles, GL commands and frames, then offsets.
		float skinWidth = b.getInt(8);
		float skinHeight = b.getInt(12);
		int vertexCount = b.getInt(24);
		int uvCount = b.getInt(28);
		int triangleCount = b.getInt(32);

		b.position(b.getInt(48));
		for (int i = 0; i < uvCount; i++)
			uvs.add(new Uv(b.getShort() / skinWidth, b.getShort() / skinHeight));

		b.position(b.getInt(56));
		float sx = b.getFloat(), sy = b.getFloat(), sz = b.getFloat();
		float tx = b.getFloat(), ty = b.getFloat(), tz = b.getFloat();
		b.position(b.position() + 16); // the frame's name
		for (int i = 0; i < vertexCount; i++)
		{
			points.add(new Number3d((b.get() & 0xff) * sx + tx, (b.get() & 0xff) * sy + ty, (b.get() & 0xff) * sz + tz));
			b.get(); // the index of its normal
		}

		b.position(b.getInt(52));
		int[] triangle = new int[6];
		for (int i = 0; i < triangleCount; i++)
		{
			for (int k = 0; k < 6; k++)
				triangle[k] = b.getShort() & 0xffff;
			for (int k = 0; k < 3; k++)
				corner(triangle[k], triangle[k + 3]);
		}
	}
}
