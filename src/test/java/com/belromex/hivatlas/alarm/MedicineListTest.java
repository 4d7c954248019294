/*
 * Drives the medicine alarm screens under Robolectric the way a user would, then checks the saved
 * rows, the repeating alarms and the reminder notification. Each medicine is added or edited
 * through DetailForm, which is started from the Intent that MedicineList fires. MedicineList is
 * paused while the form is open and resumed afterwards, and the test then reads its rows. Alarms
 * are read from the shadow AlarmManager. The boot and alarm broadcasts are delivered by idling the
 * main looper.
 */
package com.belromex.hivatlas.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedicineListTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counted after each step; an edit must replace the medicine's alarm rather than add one, and
	 * the count of scheduled alarms shows which happened.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** Fills DetailForm as a user would, the time through its dialog, and submits it. */
	private DetailForm submit(Intent intent, String name, String notes, int hour, int minute) throws Exception {
		DetailForm form = Robolectric.buildActivity(DetailForm.class, intent).setup().get();
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.notes)).setText(notes);
		// Tapping the time field opens a TimePickerDialog, taken as the latest dialog; pressing
		// its OK button writes the time into the field, so 8 and 5 become "08:05".
		form.findViewById(R.id.time).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.submit).performClick();
		// The form may finish after the click returns, so the main looper is idled up to 100
		// times, 20 ms apart (about 2 s), until the form finishes; the form is returned either way
		// and callers check isFinishing.
		for (int i = 0; i < 100 && !form.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return form;
	}

	private String row(ListView list, int position, int id) {
		// Builds the row's view afresh, with no view to reuse, and reads one of its text fields,
		// so the check sees the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void addsEditsAndDeletesAMedicineWithItsAlarm() throws Exception {
		ActivityController<MedicineList> controller = Robolectric.buildActivity(MedicineList.class).setup();
		MedicineList activity = controller.get();
		activity.findViewById(R.id.addMedicine).performClick();
		// The Add button's Intent is caught rather than run, and submit starts DetailForm with it;
		// the pause and resume around that stand for the list leaving the screen and coming back.
		Intent add = shadowOf(activity).getNextStartedActivity();
		controller.pause();
		DetailForm form = submit(add, "Aspirin", "after food", 8, 5);
		assertEquals("08:05", ((EditText) form.findViewById(R.id.time)).getText().toString());
		assertTrue(form.isFinishing());
		controller.resume();
		ListView list = activity.getListView();
		assertEquals(1, list.getCount());
		assertEquals("Aspirin", row(list, 0, R.id.name));
		assertEquals("08:05", row(list, 0, R.id.time));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		// The 08:05 alarm repeats once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());

		shadowOf(list).performItemClick(0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		// Tapping the row hands the medicine's name to the form under the "halsoys" extra, so
		// saving updates that row.
		assertEquals("Aspirin", edit.getStringExtra("halsoys"));
		controller.pause();
		submit(edit, "Aspirin", "before bed", 21, 30);
		controller.resume();
		assertEquals(1, list.getCount());
		assertEquals("before bed", row(list, 0, R.id.notes));
		assertEquals("21:30", row(list, 0, R.id.time));
		// Still one row and one alarm: the 21:30 alarm took the place of the 08:05 one instead of
		// being added beside it.
		assertEquals(1, alarms.getScheduledAlarms().size());

		// The remove button lives in each row's view, so it is clicked on a freshly built view of
		// row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.remove_medicine).performClick();
		assertEquals(0, list.getCount());
	}

	@Test
	public void emptyNameGivesTheToastAndSavesNothing() throws Exception {
		DetailForm form = submit(new Intent(), "", "", 9, 0);
		assertEquals("Please fill mandatory fields", ShadowToast.getTextOfLatestToast());
		// With the name empty, the form stays open and no row is written.
		assertTrue(!form.isFinishing());
		assertEquals(0, new MedicineHelper(app).listInfoData().getCount());
	}

	@Test
	public void bootSetsTheAlarmsAgainAndTheAlarmNamesTheMedicine() {
		// The row goes straight into the database, so only the boot broadcast can have set its
		// alarm.
		new MedicineHelper(app).insert("Zidovudine", "with water", "07:15");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Firing the alarm must post a notification whose title is the Alarm_msg string and the
		// medicine's name, joined by a space.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title");
		assertEquals(app.getString(R.string.Alarm_msg) + " Zidovudine", title);
	}
}
