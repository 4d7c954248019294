/*
 * Collects an applicant's name, email and description plus a required resume file, and sends them
 * through an email app to a fixed recipient from resources. The send button's handler runs its
 * checks in order: name and email both present, name characters, email shape, then a file chosen.
 * It shows a toast for the first check that fails. Only when all checks pass does it build the
 * body and call emailSend. File and contact picks return through onActivityResult by request code,
 * and filePathString stays null until a file is picked. Analytics sessions open in onStart and
 * close in onStop.
 */
package com.belromex.hivatlas.resume;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadResume extends Activity {
	
	/**
	 * fileName holds only the last path segment, for display; filePathString holds the full path
	 * used for the attachment.
	 */
	private String fileName,filePathString = null ;	
	/**
	 * Request codes matched in onActivityResult to route a file pick and a contact pick.
	 */
	private static final int REQUEST_PICK_FILE = 0,REQUEST_CONTACT_EMAIL_PICK=1;
	private  EditText edName,edEmail,edDescription;
	private Button btnSendResume ,btnBrowseResume ;
	private TextView tvFileName;
	private ImageButton ibtnEmailAdd,ibtnHome;
	private ArrayList<Uri> uris = new ArrayList<Uri>();
	
	private final String EMAIL_TYPE = "message/rfc822",
	VALID_EMAIL_PATTERN = ".+@.+\\.[a-z]+",
	VALID_NAME_PATTERN = "^[a-zA-Z _]*$",
	EMAIL_ADD_ERROR = "Email Address not exist.",
	MENDATORY_FIELD_MSG = "Please enter all the mandatory field.",
	NOT_VALID_NAME = "Please enter the valid name.",
	NOT_VALID_EMAIL = "Please enter the valid email address.",
	SELECT_DOCUMENT = "Please select a document.",
	EMAIL_SUBJECT = "Resume Description.",
	SEND_MAIL = "Send mail...";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_resume);
		
		btnSendResume		= (Button) findViewById(R.id.btn_Send_Resume);
		btnBrowseResume		= (Button) findViewById(R.id.btn_browseResume);
		tvFileName			= (TextView)findViewById(R.id.tv_browseResume);
		edName				= (EditText) findViewById(R.id.ed_name);
		edEmail				= (EditText) findViewById(R.id.ed_email);
		edDescription 		= (EditText) findViewById(R.id.ed_description);
		ibtnEmailAdd		= (ImageButton) findViewById(R.id.ibtn_emailAdd);
		ibtnHome			= (ImageButton) findViewById(R.id.btn_Home_list);
		ibtnEmailAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CONTACT_EMAIL_PICK);
			}
		});
		ibtnHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				Intent intent = new Intent(getApplicationContext(), HivAtlas.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btnSendResume.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

				StringBuilder stringBuilder = new StringBuilder();
				String name = edName.getText().toString();
				String email = edEmail.getText().toString();
				String description = edDescription.getText().toString();
				
				// Name and email must both be non-empty; the description may be left blank.
				if(!(name.equals("") || email.equals(""))) {
					
					// The empty-name case is already excluded above, which matters because the
					// name pattern's * would accept an empty string.
					if(!nameValidation(name))
					{
						Toast.makeText(getApplicationContext(), NOT_VALID_NAME, Toast.LENGTH_SHORT).show();
					}
					else if(!eMailValidation(email))   
					{
						Toast.makeText(getApplicationContext(), NOT_VALID_EMAIL , Toast.LENGTH_SHORT).show();
					}										
					else
					{
					stringBuilder.append("Name : ");
					stringBuilder.append(name);
					stringBuilder.append("\nEmail : ");
					stringBuilder.append(email);
					stringBuilder.append("\nDescription : ");
					stringBuilder.append(description);
					stringBuilder.append("\n\n\n" + getString(R.string.Email_Footer));
					
					String emailBody = stringBuilder.toString();
					// The resume file is required and is checked last, only after all the text
					// fields have passed.
					if(filePathString != null)
					{
					emailSend(EMAIL_SUBJECT, uris, filePathString, emailBody);
					}
					else
					{
						Toast.makeText(getApplicationContext(), SELECT_DOCUMENT,Toast.LENGTH_SHORT).show();
					}
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), MENDATORY_FIELD_MSG ,Toast.LENGTH_SHORT).show();
				}
				

			}

		});
		btnBrowseResume.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View arg0) {
					
				// The picker is expected to return the chosen path in the "file_path" extra.
				Intent intent = new Intent(UploadResume.this, FilePickerActivity.class);
				startActivityForResult(intent, REQUEST_PICK_FILE);
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, so earlier selections stay in place.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_PICK_FILE ) {

				if (data.hasExtra("file_path")) {
					// Get the file path
					File f = new File(data.getStringExtra("file_path"));
					filePathString =f.getPath();
					fileName = f.getName();
					tvFileName.setText(fileName);
				}

			}
			else if(requestCode == REQUEST_CONTACT_EMAIL_PICK){
				try {
					Uri contactData = data.getData();
					// managedQuery ties this cursor to the activity lifecycle, so only emailCursor
					// is closed explicitly.
					Cursor cur =  managedQuery(contactData, null, null, null, null);

					if (cur.moveToFirst()) {

						// The contact's _ID selects its rows in the Email data table, one row per
						// address.
						String  contactID  =  cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

						//  Using the contact ID now we will get the contact's email address
						Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,

								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
								new String[]{contactID},
								null);

						try {
							// When the contact has several addresses, only the first email row is
							// used.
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
	 * Builds an ACTION_SEND intent with one recipient from resources, the given subject and body,
	 * and the file at filePath attached as a file Uri. filePath must be non-null, which the send
	 * handler checks before calling.
	 */
	private void emailSend(String subject, ArrayList<Uri> filesUri, String filePath , String emailBody) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// add recipients
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ getString(R.string.Email_Address)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		// The rfc822 type limits the chooser to apps that handle email.
		emailIntent.setType(EMAIL_TYPE);
    
		//for single Attachment
		emailIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(filePath)));

		// The chooser is shown every time, so no default email app is used silently.
		startActivity(Intent.createChooser(emailIntent, SEND_MAIL));
	}
	public boolean eMailValidation(String emailstring)   
	{
		Pattern emailPattern = Pattern.compile(VALID_EMAIL_PATTERN);  
		Matcher emailMatcher = emailPattern.matcher(emailstring);  
		return emailMatcher.matches();
	}
	
	/**
	 * Uses matches(), so the whole name must fit the pattern; one disallowed character anywhere
	 * fails it.
	 */
	public boolean nameValidation(String name)  
	{
		Pattern namePattern = Pattern.compile(VALID_NAME_PATTERN);  
		Matcher nameMatcher = namePattern.matcher(name);  
		return nameMatcher.matches();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the screen logs one
		// session and one upload-screen event.
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
		FlurryAgent.logEvent("Upload Screen Viewed");
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
