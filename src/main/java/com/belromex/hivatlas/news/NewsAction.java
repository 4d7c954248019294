/*
 * Collects a subject and a sender email for a newsletter request, then hands the message to an
 * email app. The newsletter text arrives in the launching intent's "Key" extra, which
 * NewsLetter.post supplies. It prefills the description field and also becomes the mail body in
 * postSubmit. The contact picker can fill the email field through onActivityResult. postSubmit
 * checks the email first and then the subject, and builds the send intent only when both checks
 * pass.
 */
package com.belromex.hivatlas.news;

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
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsAction extends Activity {
	
	private final String NOT_VALID_EMAIL = "Please enter the valid email address.";
	private final String EMAIL_ADD_ERROR = "Email Address not exist.";
	private final String ENTER_SUBJECT = "Please Enter Subject.";
	private final String EMAIL_TYPE = "plain/text";
	private final String VALID_EMAIL_PATTERN = ".+@.+\\.[a-z]+";
	private final String SEND_MAIL = "Send mail...";
	/**
	 * Request code that tags the contact-pick launch.
	 */
	private static final int  REQUEST_CONTACT_EMAIL_PICK = 1;
	
	private Button btnReset, btnSubmit;
	private ImageButton ibtnHome, ibtnEmailAdd;
	private EditText edSubjectField, edEmail, edDescription;
	private Bundle bundle;
	/**
	 * Kept after onCreate because postSubmit places it at the top of the mail body.
	 */
	private String newsLetterString = "";
	
    @Override	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsaction);
		btnReset = (Button)findViewById(R.id.reset);
		btnSubmit = (Button)findViewById(R.id.submit);
		ibtnHome = (ImageButton)findViewById(R.id.btn_Home_list);
		edSubjectField = (EditText)findViewById(R.id.ed3);
		edEmail = (EditText)findViewById(R.id.ed_email);
		edDescription = (EditText)findViewById(R.id.ed_description);
		ibtnEmailAdd = (ImageButton)findViewById(R.id.ibtn_emailAdd);
		
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Requires the launching intent to carry extras; a launch without any leaves bundle null
		// and this call throws.
		newsLetterString = bundle.getString("Key");
		edDescription.setText(newsLetterString);
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postReset();				
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				postSubmit();	
			}
		});
		
		ibtnHome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsAction.this,HivAtlas.class);
				/** Instead of creating new instance of the class it will call the previous declared instance */
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			}
		});
				
		ibtnEmailAdd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens the system contact picker; the chosen contact's URI comes back in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		        startActivityForResult(intent, REQUEST_CONTACT_EMAIL_PICK);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the picker, leaves the email field as it was.
        if (resultCode == Activity.RESULT_OK) {
        	try{
        		Uri contactData = data.getData();
        		// Reads the picked contact row only to get its _ID, which then filters the email
        		// data rows.
        		Cursor cur = managedQuery(contactData, null, null, null, null);
				if (cur.moveToFirst()) {
				  String contactID = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				  Cursor emailCur = getContentResolver().query(
				  ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID},
				  null);
				  try {
					  // Only the first matching row is used. If the contact has none, getString on
					  // the unpositioned cursor throws, and the catch below shows EMAIL_ADD_ERROR.
					  emailCur.moveToFirst();
					  String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					  edEmail.setText(email);
				  } finally {
					  emailCur.close();
				  }
				}
        	}catch(Exception e){        		
        		// Any failure in the lookup ends here as a short toast instead of a crash.
        		Toast.makeText(getApplicationContext(), EMAIL_ADD_ERROR, Toast.LENGTH_SHORT).show();
        	}
        }
	}
    
    /**
     * Clears subject and email but keeps the description, so the newsletter text survives a reset.
     */
    public void postReset(){

    	edSubjectField.setText("");
    	edEmail.setText("");
    }

    /**
     * The email is checked before the subject, so an invalid email with an empty subject shows
     * only NOT_VALID_EMAIL.
     */
    public void postSubmit(){

    	String subject = edSubjectField.getText().toString();
    	String contactEmailStr = edEmail.getText().toString();
    	
    	
    	if(eMailValidation(contactEmailStr) == false){
    		
    		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    		alertbox.setMessage(NOT_VALID_EMAIL);     
    		alertbox.setNeutralButton("OK", null);

    		alertbox.show();
    	}
    	else if(subject.equals("")){
    		
    		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
    		alertbox.setMessage(ENTER_SUBJECT);     
    		alertbox.setNeutralButton("OK", null);

    		alertbox.show();
    	}
    	else{
    		
    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    		emailIntent.setType(EMAIL_TYPE);
    		// The recipient is the app's configured address resource; the email the user typed
    		// only appears inside the body.
    		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.Email_Address)});
    		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,newsLetterString+"\nEmail id: "+contactEmailStr+"\n\n\n"+getString(R.string.Email_Footer));
    		// The chooser lets the user pick a mail app; this method itself sends nothing.
    		startActivity(Intent.createChooser(emailIntent, SEND_MAIL));

    	}
    }

    /**
     * Returns true only when the entire string matches VALID_EMAIL_PATTERN, so an empty field
     * returns false.
     */
    public boolean eMailValidation(String emailstring) {
        Pattern emailPattern = Pattern.compile(VALID_EMAIL_PATTERN);   
        Matcher emailMatcher = emailPattern.matcher(emailstring);
        return emailMatcher.matches();
    } 
    
    @Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
        // capture user data
		FlurryAgent.logEvent("Newsletter details screen Viewed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
