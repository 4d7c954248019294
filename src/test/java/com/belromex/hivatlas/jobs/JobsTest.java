/*
 * Checks the job screens: the job menu opens a list screen, a tapped row opens its description,
 * and the like button opens a web page. It also checks that an unknown LIST_ID ends in the service
 * error alert. NewsTest's opened and shownPage helpers are reused for moving between screens and
 * reading the page.
 */
package com.belromex.hivatlas.jobs;

import static com.belromex.hivatlas.news.NewsTest.opened;
import static com.belromex.hivatlas.news.NewsTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belromex.hivatlas.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void aJobListOpensTheTappedJobAndLikeOpensThePage() throws Exception {
		Jobs jobs = Robolectric.setupActivity(Jobs.class);
		ListView menu = (ListView) jobs.findViewById(R.id.listView);
		// The menu has four entries, and entry 1 opens FeaturedJob.
		assertEquals(4, menu.getCount());
		shadowOf(menu).performItemClick(1);
		Activity screen = opened(jobs);
		assertEquals(FeaturedJob.class, screen.getClass());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals("Programme manager, prevention", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		Activity description = opened(screen);
		// The description arrives as WebView load data and is searched after URL decoding.
		assertTrue(shownPage(description).contains("Leads a team of ten outreach workers across the region."));

		description.findViewById(R.id.ibtn_like).performClick();
		// The like button starts a plain ACTION_VIEW intent at the URL kept in the string
		// resources.
		Intent browser = shadowOf(description).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(description.getString(R.string.Facebook_hivatlas_url), browser.getDataString());
	}

	@Test
	public void aMissingItemGivesTheServiceError() {
		// LIST_ID 999 matches no item, so the fetch gives back nothing usable.
		Intent intent = new Intent().putExtra("LIST_ID", "999");
		JobDiscription screen = Robolectric.buildActivity(JobDiscription.class, intent).setup().get();
		// The fetch runs inline, but its result is posted; idle() delivers it before the alert is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.SERVICE_ERROR), shadowOf(alert).getMessage().toString());
	}
}
