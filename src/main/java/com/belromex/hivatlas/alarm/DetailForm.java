/*
 * Add-or-edit form for one medicine entry with a name, notes and a time. If the launching intent
 * carries a "halsoys" extra, the row with that name is loaded into the fields, and saving later
 * updates that row; otherwise saving inserts a new row. Tapping the time field opens a time picker
 * that starts at the current time and writes its result back as HH:mm. Submit requires a name and
 * a time. It saves on a worker thread, then a main-thread Handler enables OnBootReceiver, calls
 * its setAlarm and closes the screen. A Flurry session runs from onStart to onStop.
 */
package com.belromex.hivatlas.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.R;

import java.util.Calendar;

public class DetailForm extends Activity {

	EditText name = null;
	EditText notes = null;
	EditText etTime = null;
	RadioGroup types = null;
	MedicineHelper helper = null;
	String editedName = null;
	int mhour;
	int mMin;
	static final int TIME_DIALOG_ID = 0;
	String timeValue;
	Calendar calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_form);

		Button bSubmit = (Button) findViewById(R.id.submit);

		helper = new MedicineHelper(this);

		name = (EditText) findViewById(R.id.name);
		notes = (EditText) findViewById(R.id.notes);

		etTime = (EditText) findViewById(R.id.time);

		types = (RadioGroup) findViewById(R.id.types);

		// A non-null editedName puts the form in edit mode: load() fills the fields now, and
		// save() later updates the row with this name instead of inserting.
		editedName = getIntent().getStringExtra("halsoys");

		if (editedName != null) {
			load();
		}

		// pick the time
		etTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Close Keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etTime.getWindowToken(), 0);
				etTime.setText("");
				// The current hour and minute go into mhour and mMin, which onCreateDialog reads
				// as the picker's starting time.
				calendar = Calendar.getInstance();
				mhour = calendar.get(Calendar.HOUR_OF_DAY);
				mMin = calendar.get(Calendar.MINUTE);

				showDialog(TIME_DIALOG_ID);

			}
		});

		bSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Perform action on click
				if (name.getText().length() > 0
						&& etTime.getText().length() > 0) {

					final ProgressDialog dialog = ProgressDialog.show(
							DetailForm.this, "", "Please wait...", true, false);

					// This Handler is created on the UI thread, so handleMessage runs there after
					// the worker sends its message. That makes it the place to dismiss the dialog
					// and finish.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							dialog.dismiss();
							OnBootReceiver bootReceiver = new OnBootReceiver();
							boolean enabled = true;
							int status = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
							
							ComponentName component = new ComponentName(DetailForm.this, OnBootReceiver.class);
									
							// DONT_KILL_APP keeps the process running while the boot receiver
							// component is switched to enabled.
							getPackageManager().setComponentEnabledSetting(component,status,PackageManager.DONT_KILL_APP );
							bootReceiver.setAlarm(DetailForm.this);
							DetailForm.this.finish();
						}
					};

					// The empty message is sent only after save() returns, so the alarm setup and
					// finish() always follow the database write.
					Thread checkUpdate = new Thread() {
						public void run() {
						save();
						handler.sendEmptyMessage(0);
						}
					};
					checkUpdate.start();

				} else {

					Toast toast = Toast.makeText(getApplicationContext(),
							"Please fill mandatory fields", Toast.LENGTH_SHORT);
					toast.show();

				}

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		helper.close();
		super.onDestroy();
	}

	private void load() {
		// getByName selects all columns in table order (_id, name, notes, time, ...), so the
		// helper's getters at indexes 1–3 line up.
		Cursor c = helper.getByName(editedName);

		c.moveToFirst();
		name.setText(helper.getName(c));
		notes.setText(helper.getNotes(c));
		etTime.setText(helper.getTime(c));
		// The radio group is always set to delivery on load; its selection is never saved.
		types.check(R.id.delivery);
		c.close();
	}

	private void save() {
		if (name.getText().toString().length() > 0) {
			// An update matches on the original name, so renaming an entry rewrites the row found
			// under its old name.
			if (editedName == null) {
				helper.insert(name.getText().toString(), notes.getText()
						.toString(), etTime.getText().toString());
			} else {
				helper.update(editedName, name.getText().toString(), notes.getText()
						.toString(), etTime.getText().toString());
			}

			

		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
		case TIME_DIALOG_ID:
			// The false argument makes the picker use the 12-hour display. The stored text is
			// still 24-hour, built by timeListener.
			dlg = new TimePickerDialog(this, timeListener, mhour, mMin, false);
			break;
		}
		return dlg;
	}

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// For example, 9:05 PM arrives as hourOfDay 21 and minute 5 and is stored as "21:05".
			etTime.setText(new StringBuilder().append(pad(hourOfDay))
					.append(":").append(pad(minute)));

		}
	};

	/**
	 * Left-pads single digits to two characters: 7 becomes "07", and 12 stays "12".
	 */
	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	@Override
    protected void onStart() {
            super.onStart();
            
            FlurryAgent.onStartSession(this,this.getString(R.string.FLURRY_API_KEY));
            FlurryAgent.logEvent("Detail Form Page Viewed");
        
    }
    
    @Override
    protected void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);
    }

}
