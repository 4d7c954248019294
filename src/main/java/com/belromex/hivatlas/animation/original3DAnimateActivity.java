/*
 * Shows an OBJ model that turns with touch. initScene loads it at scale 0.8 and wraps the scene in
 * a Renderer. Each move adds the drag delta, scaled, to the renderer's angles, requests a redraw
 * and calls updateScene, which steps the model's x and z rotation by one. Other touch actions only
 * show a Toast.
 */
package com.belromex.hivatlas.animation;

import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.khronos.opengles.GL10;

public class original3DAnimateActivity extends RendererActivity
{
	private GL10 gl;

	Renderer renderer;
	private Object3dContainer objModel;
	int mode = 0;

	public original3DAnimateActivity()
	{
		mode = 0;
	}

	@Override
	public void initScene()
	{
		scene.lights().add(new Light());
		IParser parser = Parser.createParser(Parser.Type.OBJ, getResources(),
				"com.animate:raw/camaro_obj", true);

		parser.parse();

		objModel = parser.getParsedObject();

		objModel.scale().x = objModel.scale().y = objModel.scale().z = 0.8f;
		scene.addChild(objModel);
		renderer = new Renderer(scene);

	}

	@Override
	public void updateScene()
	{
		// Each call adds one to both rotations, so the spin grows with every move event.
		objModel.rotation().x++;
		objModel.rotation().z++;
	}

	private float mPreviousX;
	private float mPreviousY;

	private final float TOUCH_SCALE_FACTOR = 180.0f / 320;

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// MotionEvent reports input details from the touch screen
		// and other input controls.

		float x = e.getX();
		float y = e.getY();

		switch (e.getAction())
		{
			case MotionEvent.ACTION_POINTER_DOWN:
				Toast.makeText(getApplicationContext(), "action pointer down",
						Toast.LENGTH_SHORT).show();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Toast.makeText(getApplicationContext(), "action pointer up",
						Toast.LENGTH_SHORT).show();
				break;

			case MotionEvent.ACTION_DOWN:
				Toast.makeText(getApplicationContext(), "action downl",
						Toast.LENGTH_SHORT).show();

				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:

				// This re-tests an action already known to be ACTION_MOVE, so this branch always
				// runs.
				switch (e.getAction())
				{
					case MotionEvent.ACTION_MOVE:

						// A 40-pixel move adds 22.5 to the angle.
						float dx = x - mPreviousX;
						float dy = y - mPreviousY;

						renderer.mAngleX += dx * TOUCH_SCALE_FACTOR; // = 180.0f
																		// / 320
						renderer.mAngleY += dy * TOUCH_SCALE_FACTOR;
						glSurfaceView.requestRender();
						break;

				}

				Toast.makeText(getApplicationContext(),
						"action move downl", Toast.LENGTH_SHORT).show();

				updateScene();
				break;
		}

		// These are kept after every event, so the first move's delta runs from the touch-down
		// point.
		mPreviousX = x;
		mPreviousY = y;
		return true;
	}
}
