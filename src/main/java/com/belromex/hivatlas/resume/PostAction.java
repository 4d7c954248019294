/*
 * Collects a job posting (title, description, contact email and an optional attached file) and
 * hands it to an email app addressed to a fixed recipient from resources. Two sub-activities feed
 * the form through onActivityResult, told apart by request code: a file picker that returns a
 * path, and the contacts picker, whose chosen contact's first email is looked up and filled in.
 * filePath is the state shared by the picker result, postReset and postSubmit. It stays null until
 * a file is chosen, which is what makes the attachment optional. Analytics sessions open in
 * onStart and close in onStop.
 */
package com.belromex.hivatlas.resume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostAction extends Activity {

	private EditText jobTitle,jobDecription,edEmail;
	private Button	browse, btnSubmit,btnReset ;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a file pick from a contact pick.
	 */
	private static final int REQUEST_PICK_FILE = 0,REQUEST_CONTACT_EMAIL_PICK=1;
	/**
	 * Full path of the chosen attachment; while it is null, submit sends the email without an
	 * attachment.
	 */
	private String filePath = null;
	private TextView tvfileName;
	private String file;
	private ImageButton ibtnEmailAdd,ibtnHome;
	
	private final String VALID_EMAIL_PATTERN = ".+@.+\\.[a-z]+",
	EMAIL_ADD_ERROR = "Email Address not exist.",
	EMAIL_SUBJECT = "Job Details",
	NOT_VALID_EMAIL = "Please enter the valid email address.",
	JOB_TITLE = "Please Enter Job Title",
	SEND_MAIL = "Send mail...",
	EMAIL_TYPE = "message/rfc822";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postaction);
		jobTitle 	= (EditText) findViewById(R.id.jobtitle);
		jobDecription	= (EditText) findViewById(R.id.jobdecription);
		btnReset 		= (Button) findViewById(R.id.reset);
		btnSubmit 		= (Button) findViewById(R.id.submit);
		browse 			= (Button) findViewById(R.id.browse);
		tvfileName 		= (TextView) findViewById(R.id.fileName);
		edEmail 		= (EditText) findViewById(R.id.ed_email);
		ibtnEmailAdd	= (ImageButton) findViewById(R.id.ibtn_emailAdd);
		ibtnHome		= (ImageButton) findViewById(R.id.btn_Home_list);
		btnReset.setOnClickListener(  new View.OnClickListener() {

			public void onClick(View arg0) {
				postReset();
			}
		});
		btnSubmit.setOnClickListener( new View.OnClickListener() {
			public void onClick(View arg0) {
				postSubmit();
			}

		});
		
		browse.setOnClickListener( new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// The picker is expected to return the chosen path in the "file_path" extra read
				// in onActivityResult.
				Intent intent = new Intent(PostAction.this, FilePickerActivity.class);
				startActivityForResult(intent, REQUEST_PICK_FILE);
				
			}
		});
		
		ibtnHome.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View arg0) {
				
				Intent intent = new Intent(getApplicationContext(), HivAtlas.class);
				// If HivAtlas is already on the back stack, the activities above it are finished
				// rather than a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		
		 ibtnEmailAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

	                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, REQUEST_CONTACT_EMAIL_PICK);
				}
	        });

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing, so the previously chosen file or email stays in place.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_PICK_FILE ) {

				if (data.hasExtra("file_path")) {
					// Get the file path
					File f = new File(data.getStringExtra("file_path"));
					filePath =f.getPath();
					file = f.getName();
					tvfileName.setText(file);
				}

			}
			else if(requestCode == REQUEST_CONTACT_EMAIL_PICK){
				try {
					Uri contactData = data.getData();
					// managedQuery ties this cursor to the activity lifecycle, so only emailCursor
					// is closed explicitly below.
					Cursor cur =  managedQuery(contactData, null, null, null, null);

					if (cur.moveToFirst()) {

						// The picked contact's _ID is the key into the Email data table, which
						// holds one row per address.
						String  contactID  =  cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

						//  Using the contact ID now we will get the contact's email address
						Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,

								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
								new String[]{contactID},
								null);

						try {
							// Only the first email row is used when a contact has several
							// addresses.
							emailCursor.moveToFirst();

							String email =  emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							edEmail.setText(email);
						} finally {
							emailCursor.close();
						}

					}
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(), EMAIL_ADD_ERROR, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Clears every field and drops the attachment path, so the next submit sends without a file.
	 */
	public void postReset(){
		jobTitle.setText("");
		jobDecription.setText("");
		tvfileName.setText("");
		edEmail.setText("");
		filePath = null;
	}

	/**
	 * The email is checked before the title, so with both left blank the user sees the email
	 * message first. The title is checked only once the email passes, and the description may be
	 * empty.
	 */
	public void postSubmit(){

		String JTitle = jobTitle.getText().toString();
		String JDecription = jobDecription.getText().toString();
		String JEmailId = edEmail.getText().toString();
		
		if(!eMailValidation(JEmailId))
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(NOT_VALID_EMAIL);
			alertbox.setNeutralButton("OK", null);
			alertbox.show();
		}
		else
		{
		if(!JTitle.equals("")) {
			
			StringBuilder strBodyText = new StringBuilder();
			strBodyText.append("Job Title: ");
			strBodyText.append(JTitle);
			strBodyText.append("\nJob Description: ");
			strBodyText.append(JDecription);
			strBodyText.append("\nEmail id: ");
			strBodyText.append(JEmailId);
			// The footer comes from string resources and is set apart from the fields by blank
			// lines.
			strBodyText.append("\n\n\n" + getString(R.string.Email_Footer));

			try {

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The rfc822 type narrows the chooser to apps that handle email.
				emailIntent.setType(EMAIL_TYPE);
				if(filePath!=null)
				{
					emailIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(filePath)));
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.Email_Address)});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strBodyText.toString());
				// createChooser shows the app list every time instead of going to a default app.
				startActivity(Intent.createChooser(emailIntent, SEND_MAIL));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 

		else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(JOB_TITLE);
			alertbox.setNeutralButton("OK", null);
			alertbox.show();
		}
		}
	}
	public boolean eMailValidation(String emailstring)   
	{
		Pattern emailPattern = Pattern.compile(VALID_EMAIL_PATTERN);  
		Matcher emailMatcher = emailPattern.matcher(emailstring);  
		return emailMatcher.matches();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// The session opened here is closed in onStop, so each visible period of the screen counts
		// as one session with one page-view event.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Post a Job Page Viewed");
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
