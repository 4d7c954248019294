package com.belromex.hivatlas.animation;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The base of the 3D screens: builds the scene with initScene() as the activity is created, then
 * shows it in a GLSurfaceView whose Renderer calls updateScene() before it draws each frame.
 */
public class RendererActivity extends Activity
{
	protected Scene scene;
	protected GLSurfaceView glSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		scene = new Scene();
		initScene();

		glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(new Renderer(scene)
		{
			@Override
			public void onDrawFrame(GL10 gl)
			{
				updateScene();
				super.onDrawFrame(gl);
			}
		});
		setContentView(glSurfaceView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		glSurfaceView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		glSurfaceView.onPause();
	}

	/** Puts the lights and objects in the scene. */
	public void initScene()
	{
	}

	/** Moves the scene on by one frame. */
	public void updateScene()
	{
	}
}
