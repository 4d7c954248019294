package com.belromex.hivatlas.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belromex.hivatlas.main.R;

import java.util.Calendar;

/**
 * Sets a daily alarm at the time of each saved medicine, again when the phone has booted.
 * The alarms come back to this receiver, which tells the user which medicine to take.
 */
public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			setAlarm(context);
			return;
		}

		MedicineHelper helper = new MedicineHelper(context);
		Cursor c = helper.getById(intent.getStringExtra("id"));

		// A medicine deleted since its alarm was set is not told.
		if (c.moveToFirst()) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("medicine",
					"Medicine reminders", NotificationManager.IMPORTANCE_HIGH));
			manager.notify(c.getInt(0), new Notification.Builder(context, "medicine")
					.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(context.getString(R.string.Alarm_msg) + " " + helper.getName(c))
					.setContentText(helper.getNotes(c)).build());
		}
		c.close();
		helper.close();
	}

	/**
	 * Sets a daily alarm at the "HH:mm" time of each saved medicine; one already past today
	 * rings first tomorrow.
	 */
	public void setAlarm(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		MedicineHelper helper = new MedicineHelper(context);
		Cursor c = helper.listInfoData();

		while (c.moveToNext()) {
			String[] time = helper.getTime(c).split(":");
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			Intent i = new Intent(context, OnBootReceiver.class);
			i.putExtra("id", c.getString(0));
			manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					PendingIntent.getBroadcast(context, c.getInt(0), i,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		c.close();
		helper.close();
	}

}
