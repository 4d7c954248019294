package com.belromex.hivatlas.main;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), from fromDegrees to toDegrees.
 * The view is pushed away by depthZ as it turns: moving away when reverse is true, coming back
 * from that depth when it is false.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	/** How far in front of the view the eye is, in pixels, as android.graphics.Camera places it. */
	private static final float CAMERA_DISTANCE = 576f;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		double radians = Math.toRadians(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
		float depth = mDepthZ * (mReverse ? interpolatedTime : 1.0f - interpolatedTime);
		// The view turned about its vertical axis, pushed back by depth, seen in perspective.
		Matrix matrix = t.getMatrix();
		matrix.setValues(new float[] {
				(float) Math.cos(radians), 0f, 0f,
				0f, 1f, 0f,
				(float) (-Math.sin(radians) / CAMERA_DISTANCE), 0f, 1f + depth / CAMERA_DISTANCE });
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
