/*
 * Checks the splash and the main menu. The splash opens the menu on Skip and after its
 * three-second wait, but not once it has been left. Each menu row opens its screen in a fixed
 * order, and coming back from the info screen plays Rotate3dAnimation on the menu's root layout.
 * assertOpened reads the started intents one at a time.
 */
package com.belromex.hivatlas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.belromex.hivatlas.alarm.MedicineList;
import com.belromex.hivatlas.findhospital.NearHospitalFinderActivity;
import com.belromex.hivatlas.jobs.Jobs;
import com.belromex.hivatlas.news.News;
import com.belromex.hivatlas.news.NewsLetter;
import com.belromex.hivatlas.rssfeed.MainScreenActivity;
import com.belromex.hivatlas.youtube.YoutubeSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HivAtlasTest {

	private static void assertOpened(Class<?> screen, Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// screen started.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashOpensTheMenuOnSkipAndAfterThreeSeconds() throws InterruptedException {
		SplashScreen skipped = Robolectric.setupActivity(SplashScreen.class);
		skipped.findViewById(R.id.btn_Skip).performClick();
		assertOpened(HivAtlas.class, skipped);
		assertTrue(skipped.isFinishing());

		SplashScreen waited = Robolectric.setupActivity(SplashScreen.class);
		// A third splash is left with Back and destroyed before its time is up; its wait must
		// start nothing.
		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// 3300 ms of real time covers the three-second wait; idle() then runs what the splash
		// posted to the UI thread.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertOpened(HivAtlas.class, waited);
		assertTrue(waited.isFinishing());
		// The splash that was left started nothing.
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void eachMenuEntryOpensItsScreenAndInfoTurnsTheMenuBackIn() {
		ActivityController<HivAtlas> controller = Robolectric.buildActivity(HivAtlas.class).setup();
		HivAtlas menu = controller.get();
		ListView list = (ListView) menu.findViewById(R.id.listView);
		// The rows must open these screens in exactly this order, and their count must match.
		Class<?>[] screens = { MainScreenActivity.class, Jobs.class, YoutubeSearchListActivity.class, News.class,
				NewsLetter.class, MedicineList.class, NearHospitalFinderActivity.class };
		assertEquals(screens.length, list.getCount());
		for (int i = 0; i < screens.length; i++) {
			// Calls the item-click listener with position and id both equal to i.
			list.performItemClick(list, i, i);
			assertOpened(screens[i], menu);
		}

		menu.findViewById(R.id.btn_info).performClick();
		assertOpened(InfoActivity.class, menu);
		// Back from the info screen: the menu restarts and resumes, which starts the turn-in
		// animation.
		controller.pause().stop().restart().start().resume();
		assertTrue(menu.findViewById(R.id.layout_hiv_root).getAnimation() instanceof Rotate3dAnimation);
	}
}
