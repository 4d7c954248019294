package com.belromex.hivatlas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest {

	@Test
	public void showsTheInfoTextAndDoneCloses() {
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).create();
		InfoActivity activity = controller.get();
		assertTrue(activity.findViewById(R.id.layout_info_root).getAnimation() instanceof Rotate3dAnimation);
		controller.start().resume().visible();
		WebView web = (WebView) activity.findViewById(R.id.web_info);
		String data = shadowOf(web).getLastLoadData().data;
		assertTrue(data.contains(activity.getString(R.string.info_screen_content)));

		activity.findViewById(R.id.btn_done).performClick();
		assertTrue(activity.isFinishing());
	}

	/** Where the point (x, 50) lands at the given moment of a turn from -90 to 0 degrees about x = 100. */
	private static float turnedX(float x, long time) {
		Rotate3dAnimation animation = new Rotate3dAnimation(-90f, 0f, 100f, 50f, 0f, false);
		animation.initialize(200, 100, 200, 100);
		animation.setDuration(600);
		animation.setStartTime(0);
		Transformation t = new Transformation();
		animation.getTransformation(time, t);
		float[] point = { x, 50f };
		Matrix matrix = t.getMatrix();
		matrix.mapPoints(point);
		return point[0];
	}

	@Test
	public void turnsEdgeOnAtTheStartAndFlatAtTheEnd() {
		// Edge-on at the start: every point of the view falls on the vertical axis.
		assertEquals(100f, turnedX(0f, 0), 0.5f);
		assertEquals(100f, turnedX(200f, 0), 0.5f);
		// Flat at the end: points stay where they are.
		assertEquals(0f, turnedX(0f, 600), 0.01f);
		assertEquals(200f, turnedX(200f, 600), 0.01f);
	}
}
