package com.belromex.hivatlas.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.news.NewsAction;
import com.belromex.hivatlas.news.NewsLetter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailFormsTest {

	/** The address book: every contact is number 7, whose first email is ann@clinic.org. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Serves both lookups the forms make: the picked contact's id, and the emails for a
		 * contact id.
		 */
		public Cursor query(Uri uri, String[] p, String selection, String[] args, String s) {
			// Paths under data are email queries, which answer in column data1; the rest answer
			// with the contact id in _id.
			boolean emails = uri.getPathSegments().get(0).equals("data");
			MatrixCursor c = new MatrixCursor(new String[] {emails ? "data1" : "_id"});
			c.addRow(new Object[] {emails && args[0].equals("7") ? "ann@clinic.org" : "7"});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Message of the latest alert dialog, which the forms use for their checks.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks a contact with the address-book button; its email lands in ed_email. */
	private static void pickContact(Activity a) {
		// Registering under ContactsContract.AUTHORITY makes the form's contact queries reach
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(a, R.id.ibtn_emailAdd);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the contact URI ending in 7 to onActivityResult, as the picker would.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("ann@clinic.org", text(a, R.id.ed_email));
	}

	/** Browse opens the file picker, where the user taps cv.pdf; the form gets its path. */
	private static File browse(Activity a, int button) throws Exception {
		// The file must exist in external storage so that the picker lists it.
		File cv = new File(Environment.getExternalStorageDirectory(), "cv.pdf");
		cv.createNewFile();
		click(a, button);
		Intent open = shadowOf(a).getNextStartedActivity();
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
		// Taps row 0, which the test expects to be cv.pdf; the picker sets its result and
		// finishes.
		picker.getListView().performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// Passes the picker's own result code and intent back to the form.
		shadowOf(a).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return cv;
	}

	/** The email handed to the chooser the form opened. */
	private static Intent mail(Activity a) {
		// The form starts a chooser; the email itself is its EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The recipient always comes from the Email_Address string, never from the form.
		assertEquals(a.getString(R.string.Email_Address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		return mail;
	}

	@Test
	public void postActionChecksEmailThenTitleAndMailsTheJobWithItsFile() throws Exception {
		PostAction a = Robolectric.setupActivity(PostAction.class);
		click(a, R.id.submit);
		// The email is checked before the job title.
		assertEquals("Please enter the valid email address.", alert());
		pickContact(a);
		click(a, R.id.submit);
		assertEquals("Please Enter Job Title", alert());

		type(a, R.id.jobtitle, "Nurse");
		type(a, R.id.jobdecription, "Night shifts");
		File cv = browse(a, R.id.browse);
		assertEquals("cv.pdf", text(a, R.id.fileName));
		click(a, R.id.submit);
		Intent mail = mail(a);
		assertEquals("Job Details", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Job Title: Nurse\nJob Description: Night shifts\nEmail id: ann@clinic.org"));
		// The chosen file is attached as a file URI.
		assertEquals(Uri.fromFile(cv), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		click(a, R.id.reset);
		// Reset clears the title, the file name and the email; their joined text must be empty.
		assertEquals("", text(a, R.id.jobtitle) + text(a, R.id.fileName) + text(a, R.id.ed_email));
		type(a, R.id.jobtitle, "Nurse");
		type(a, R.id.ed_email, "ann@clinic.org");
		click(a, R.id.submit);
		// Without a browsed file the email carries no EXTRA_STREAM.
		assertEquals(null, mail(a).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void uploadResumeNeedsNameEmailAndFileThenMailsTheFile() throws Exception {
		UploadResume a = Robolectric.setupActivity(UploadResume.class);
		type(a, R.id.ed_email, "ann@clinic.org");
		click(a, R.id.btn_Send_Resume);
		// Name and email are checked, by Toast, before the document.
		assertEquals("Please enter all the mandatory field.",
				ShadowToast.getTextOfLatestToast());
		type(a, R.id.ed_name, "Ann Lee");
		click(a, R.id.btn_Send_Resume);
		assertEquals("Please select a document.", ShadowToast.getTextOfLatestToast());

		File cv = browse(a, R.id.btn_browseResume);
		type(a, R.id.ed_description, "Nurse");
		click(a, R.id.btn_Send_Resume);
		Intent mail = mail(a);
		assertEquals("Resume Description.", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Name : Ann Lee\nEmail : ann@clinic.org\nDescription : Nurse"));
		assertEquals(Uri.fromFile(cv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tickedNewslettersReachNewsActionWhichMailsTheRequest() {
		NewsLetter letter = Robolectric.setupActivity(NewsLetter.class);
		click(letter, R.id.submit);
		assertEquals("Please Select at least one Newsletter", alert());
		ListView list = (ListView) letter.findViewById(R.id.ListView01);
		// Ticks rows 0 and 2; row 1 stays unticked.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		click(letter, R.id.submit);
		Intent open = shadowOf(letter).getNextStartedActivity();
		// Key holds the ticked names as a list's toString, in row order.
		assertEquals("[HIV ATLAS Daily Digest, New Classified Ads(Weekly)]", open.getStringExtra("Key"));

		NewsAction a = Robolectric.buildActivity(NewsAction.class, open).setup().get();
		// A subject is typed first, so the email check is the one that fails.
		type(a, R.id.ed3, "Subscribe");
		click(a, R.id.submit);
		assertEquals("Please enter the valid email address.", alert());
		pickContact(a);
		type(a, R.id.ed3, "");
		click(a, R.id.submit);
		assertEquals("Please Enter Subject.", alert());
		type(a, R.id.ed3, "Subscribe");
		click(a, R.id.submit);
		Intent mail = mail(a);
		assertEquals("Subscribe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body begins with the Key text passed in, then the picked email.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(open.getStringExtra("Key") + "\nEmail id: ann@clinic.org"));
		click(a, R.id.reset);
		// Reset clears both the subject and the email.
		assertEquals("", text(a, R.id.ed3) + text(a, R.id.ed_email));
	}
}
