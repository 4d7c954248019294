/*
 * Lets the user rotate and pinch-scale an OBJ model by touch. initScene loads the model at scale
 * 0.8 and builds a Renderer, and it is the only place renderer and objModel are set. onTouchEvent
 * switches between drag and zoom modes, updates the renderer's angles or scale, then copies them
 * onto the model.
 */
package com.belromex.hivatlas.animation;

import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

public class New3DAnimateActivity extends RendererActivity
{
	/**
	 * A 320-pixel drag adds 180 to an angle, and a 40-pixel drag adds 22.5.
	 */
	private final float TOUCH_SCALE_FACTOR = 180.0f / 320;
	private float mPreviousX;
	private float mPreviousY;

	Renderer renderer;
	private Object3dContainer objModel;
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	// 这两个用以记录两个手指之间的距离，当两指滑动时，获取前后两次的newDist，根据两者之商来确定放大还是缩小
	float newDist;
	/**
	 * Reset to 100 whenever a finger lifts; the second finger's down measures the pinch's spacing.
	 */
	float oldDist = 100f;

	/**
	 * Only ACTION_DOWN sets DRAG, and only a second finger spaced more than 10 pixels from the
	 * first sets ZOOM.
	 */
	int mode = NONE;

	@Override
	public void initScene()
	{
		scene.lights().add(new Light());
		IParser parser = Parser.createParser(Parser.Type.OBJ, getResources(), "com.belromex.hivatlas.main:raw/camaro_obj", true);

		parser.parse();

		objModel = parser.getParsedObject();

		objModel.scale().x = objModel.scale().y = objModel.scale().z = 0.8f;
		scene.addChild(objModel);
		renderer = new Renderer(scene);

	}

	@Override
	public void updateScene()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// MotionEvent reports input details from the touch screen
		// and other input controls.

		float x = e.getX();
		float y = e.getY();

		// Masking drops the pointer index bits, so a second finger's down or up still matches
		// these cases.
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d("ShaderActivity", "mode=ZOOM");
			oldDist = spacing(e);

			if (oldDist > 10f)
			{
				mode = ZOOM;
			}
			break;
		// Lifting any finger also ends dragging, so rotation waits for a fresh ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d("ShaderActivity", "mode=NONE");
			oldDist = 100f;
			break;

		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			Log.d("ShaderActivity", "mode=DRAG");
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			Log.d("ShaderActivity", "mode=NONE");
			oldDist = 100f;
			break;
		case MotionEvent.ACTION_MOVE:
			if ((e.getPointerCount() > 1) && (mode == ZOOM))
			{
				newDist = spacing(e);
				Log.d("SPACING: ", "OldDist: " + oldDist + ", NewDist: " + newDist);

				// The ratio is taken against the last accepted spacing: going from 200 to 220
				// gives 1.1, and oldDist then becomes 220.
				if (newDist > 15f)
				{
					float scale = newDist / oldDist;
					renderer.changeScale(scale);
					objModel.scale().x = renderer.scaleX;
					objModel.scale().y = renderer.scaleY;
					objModel.scale().z = renderer.scaleZ;
					oldDist = newDist;
				}
			}
			else if (mode == DRAG)
			{
				float dx = x - mPreviousX;
				float dy = y - mPreviousY;

				renderer.mAngleX += dx * TOUCH_SCALE_FACTOR; // = 180.0f /
																// 320
				renderer.mAngleY += dy * TOUCH_SCALE_FACTOR;
				updateScene();

				// A horizontal drag turns the model about y, and a vertical drag turns it about x.
				objModel.rotation().x = renderer.mAngleY;
				objModel.rotation().y = renderer.mAngleX;
			}
		}

		// These are stored after every event, so the first move measures from the touch-down
		// point.
		mPreviousX = x;
		mPreviousY = y;
		return true;
	}

	/** 计算两指之间的距离 */
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);
	}

}
