package com.belromex.hivatlas.animation;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

/**
 * Draws the scene through OpenGL ES 1: its lights, then each object at its position, rotation and
 * scale, seen from 5 units in front of the origin. It also keeps the angles and the running scale
 * that the touch code works out, starting from the first object's scale.
 */
public class Renderer implements GLSurfaceView.Renderer
{
	public float mAngleX;
	public float mAngleY;
	public float scaleX = 1f;
	public float scaleY = 1f;
	public float scaleZ = 1f;

	private Scene _scene;

	public Renderer(Scene scene)
	{
		_scene = scene;
		// The running scale starts at the model's own, so a pinch scales the size that it shows.
		if (!scene.children().isEmpty())
		{
			Number3d scale = scene.children().get(0).scale();
			scaleX = scale.x;
			scaleY = scale.y;
			scaleZ = scale.z;
		}
	}

	public void changeScale(float scale)
	{
		scaleX *= scale;
		scaleY *= scale;
		scaleZ *= scale;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.15f, 0.15f, 0.2f, 1f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_NORMALIZE);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45f, (float) width / height, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	public void onDrawFrame(GL10 gl)
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glTranslatef(0f, 0f, -5f);

		if (_scene.lights().isEmpty())
			gl.glDisable(GL10.GL_LIGHTING);
		else
			gl.glEnable(GL10.GL_LIGHTING);
		for (int i = 0; i < _scene.lights().size(); i++)
		{
			Light light = _scene.lights().get(i);
			gl.glEnable(GL10.GL_LIGHT0 + i);
			gl.glLightfv(GL10.GL_LIGHT0 + i, GL10.GL_POSITION, light.position, 0);
			gl.glLightfv(GL10.GL_LIGHT0 + i, GL10.GL_DIFFUSE, light.diffuse, 0);
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glColor4f(0.9f, 0.55f, 0.1f, 1f);
		for (Object3dContainer object : _scene.children())
		{
			gl.glPushMatrix();
			gl.glTranslatef(object.position().x, object.position().y, object.position().z);
			gl.glRotatef(object.rotation().x, 1f, 0f, 0f);
			gl.glRotatef(object.rotation().y, 0f, 1f, 0f);
			gl.glRotatef(object.rotation().z, 0f, 0f, 1f);
			gl.glScalef(object.scale().x, object.scale().y, object.scale().z);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, object.vertices);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, object.normals);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, object.corners());
			gl.glPopMatrix();
		}
	}
}
