/*
 * Exercises the video search screen against StandInServer: the automatic search for HIV at start,
 * searches run from the keyboard or the button, the check on too-short terms, the no-result toast,
 * the home button, the offline alert, the wait dialog on recreate, and the path from a tapped row
 * to the details screen and on to the player. setUp runs background tasks inline, starts the
 * activity and idles the main looper, so the first search has filled the list before any test
 * reads it. The last test chains three screens by feeding each started intent into the next
 * activity.
 */
package com.belromex.hivatlas.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchListActivityTest {

	private YoutubeSearchListActivity activity;
	private EditText field;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// Runnable::run executes each search at once on the thread that submits it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(YoutubeSearchListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		field = (EditText) activity.findViewById(R.id.et_SearchResult_search_list);
		list = (ListView) activity.findViewById(R.id.lv_Result);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void searchesHivAtOnceThenTheTypedTerm() {
		// Three videos of the stand-in's catalogue name HIV.
		assertEquals(3, list.getAdapter().getCount());
		field.setText("therapy");
		// The keyboard's search action on the field runs the search without the button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Living with treatment", text(row, R.id.tv_title_utube_list));
		row.findViewById(R.id.img_list_play).performClick();
		assertEquals("ytv://ArtTherapy3", shadowOf(activity).getNextStartedActivity().getDataString());
		// A two-letter term is refused with an error on the field, and no search runs.
		field.setText("hi");
		activity.findViewById(R.id.btn_utube_search).performClick();
		assertEquals("Please input something valid to search !", field.getError());
		// A term that matches nothing shows the toast and empties the list.
		field.setText("nothing like it");
		activity.findViewById(R.id.btn_utube_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
		// No row of the earlier search stays to be tapped.
		assertEquals(0, list.getCount());
		activity.findViewById(R.id.btn_Home_list).performClick();
		assertEquals(HivAtlas.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With no active network, a search shows the connection error alert instead of running.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btn_utube_search).performClick();
		assertEquals(activity.getString(R.string.NETWORK_CONNECTION_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void turningTheScreenWhileSearchingTakesItsWaitDialogAlong() {
		// An executor that drops the task keeps the first search pending, with its wait dialog up.
		ShadowPausedAsyncTask.overrideExecutor(search -> { });
		ActivityController<YoutubeSearchListActivity> screen = Robolectric.buildActivity(YoutubeSearchListActivity.class).setup();
		Dialog wait = ShadowDialog.getLatestDialog();
		screen.recreate();
		assertFalse(wait.isShowing());
	}

	@Test
	public void aTappedRowOpensItsDetailsWhosePlayPlaysTheBestStream() throws Exception {
		// Row 0 is the first result of the HIV search, HIV basics.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		// The intent the row started is replayed to build the details screen.
		YtubeListDescActivity screen = Robolectric.buildActivity(YtubeListDescActivity.class, details).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals("HIV", text(root, R.id.tv_utube_name_descvalue));
		assertEquals("HIV basics", text(root, R.id.tv_utube_title_descvalue));
		assertEquals("What HIV is, how it is passed on and how it is not.", text(root, R.id.et_utube_video_desc));
		// The stand-in's thumbnail is 120 x 90, fetched off the UI thread.
		ImageView thumbnail = (ImageView) screen.findViewById(R.id.img_youtube_desc);
		// Polls up to 200 times, 10 ms apart, so about two seconds, idling the main looper each
		// time so the image handed back from the fetching thread can be applied.
		for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// 120 is the width of the served thumbnail, so the fetched image was decoded at its full
		// size.
		assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		screen.findViewById(R.id.ibtn_like).performClick();
		assertEquals("http://www.facebook.com/hivatlas", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.imgbtn_youtube_play).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals("ytv://Hiv0Basics1", play.getDataString());
		// The stand-in gives this video the formats 5 (FLV), 18 (MP4 360p) and 22 (MP4 720p).
		OpenYouTubePlayerActivity player = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, play).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The player's content view holds its VideoView as the first child.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		// Of the three formats, 22 is picked, and playback starts at once.
		assertEquals("http://www.youtube.com/videoplayback?id=Hiv0Basics1&itag=22", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
