/*
 * Tests the news item screen built from the Headerinfo, feedTitle, feedDesc and feedLink extras:
 * the header, the date line, the description shown in a WebView, the title opening the link, the
 * like button, the share dialog, and the placeholder used for a blank description. open builds a
 * fully started activity, and page reads back the last data loaded into the WebView.
 */
package com.belromex.hivatlas.rssfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

	private NewsDetailsActivity open(String description, String link) {
		Intent intent = new Intent().putExtra("Headerinfo", "WHO").putExtra("feedTitle", "New guidelines")
				.putExtra("feedDesc", description).putExtra("feedLink", link);
		return Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
	}

	/** The page the description WebView shows, decoded. */
	private static String page(NewsDetailsActivity activity) {
		// The loaded data is percent-encoded, so it is decoded to compare against the HTML as
		// written.
		return Uri.decode(shadowOf((WebView) activity.findViewById(R.id.rssdesc)).getLastLoadData().data);
	}

	@Test
	public void showsTheItemAndOpensItsLink() {
		// The description carries markup and a plus sign, both of which must come through encoding
		// unchanged; the link has no scheme.
		NewsDetailsActivity activity = open("<b>Treat</b> all: 1+1", "www.who.int/news");
		assertEquals("WHO", ((TextView) activity.findViewById(R.id.headertitle)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.rssdate)).getText().toString().startsWith("Date: "));
		assertTrue(page(activity).contains("<body><b>Treat</b> all: 1+1</body>"));

		activity.findViewById(R.id.rsstitle).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.who.int/news", intent.getDataString());

		activity.findViewById(R.id.ibtn_like).performClick();
		// Like opens the URL held in the Facebook_hivatlas_url string resource.
		assertEquals(activity.getString(R.string.Facebook_hivatlas_url), shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.btn_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// LinkedIn sharing only answers with a toast.
		dialog.findViewById(R.id.btn_dialog_linkedIn).performClick();
		assertEquals("Work in progress !", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void showsThePlaceholderWithoutADescription() {
		// A description of a single space counts as missing, so the placeholder text is shown.
		assertTrue(page(open(" ", "http://www.who.int/news")).contains("NO DESCRIPTION AVAILABLE"));
	}
}
