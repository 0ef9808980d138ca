package vallanex.apnmaster;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Time;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The phone around the app: its clock, its APN database and its alarms. */
final class Phone {
	/**
	 * The clock shows the real time (Robolectric's starts in 1970, before the install), moved on to a
	 * second past the next whole minute, so that an alarm for a picked minute waits whole minutes; and
	 * the APN database holds these APNs of the current operator, the first one preferred, beside
	 * another operator's.
	 */
	static void withApns(Context context, String... names) {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() / 60000 * 60000 + 61000);
		Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
		ContentValues other = new ContentValues();
		other.put("name", "Roaming");
		other.put("current", 0);
		context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), other);
		for (String name : names) {
			ContentValues apn = new ContentValues();
			apn.put("name", name);
			apn.put("current", 1);
			context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), apn);
		}
		ContentValues preferred = new ContentValues();
		preferred.put("apn_id", 2);
		context.getContentResolver().update(Uri.parse("content://telephony/carriers/preferapn"), preferred, null, null);
	}

	static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** lets time pass until the next alarm and delivers it; returns the alarm's receiver, its data and minutes waited */
	static String nextAlarm(Context context) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(context).peekNextScheduledAlarm();
		long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
		ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
		alarms(context).fireAlarm(alarm);
		idleMainLooper();
		return shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().substring(1) + " "
				+ shadowOf(alarm.operation).getSavedIntent().getDataString() + " " + Math.round(wait / 60000.0);
	}

	/** hour and minute of the clock the given minutes from now */
	static int[] clock(int minutes) {
		Time time = new Time();
		time.setToNow();
		time.minute += minutes;
		time.normalize(true);
		return new int[] { time.hour, time.minute };
	}
}
