package vallanex.apnmaster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Toast;

// class contents:
// start
// stop
// startOneShotAlarm
// stopOneShotAlarm

public class Repeater {
	public final static String TIMERTYPE = "TIMERTYPE";
	public final static String APNONLY = "APNONLY";
	public final static String DATAONLY = "DATAONLY";
	public final static String BOTHAPN = "BOTHAPN";
	public final static String BOTHDATA = "BOTHDATA";
	public final static int NOTOAST = 0;
	public final static int START = 1;
	public final static int RESTART = 2;
	
	public final static void start(Context context, int toasttype) {
		final Resources res = context.getResources();
		
		// get timer values
		final int periodApn = (new MyTimer(context, MyTimer.APN)).getNumeric();
		final int periodData = (new MyTimer(context, MyTimer.DATA)).getNumeric();
		
		// prepare boolean values
		final int rotationtype = Prefs.getRotationType(context);
		boolean autoApnOn = rotationtype != Setauto.ROTISOFF;
		boolean autoDataOn = periodData != 0;
		
		if (Prefs.inNightMode(context)) {
			if (Prefs.getNotif(context)) {
				int i = (rotationtype == Setauto.ROTSIMPLE) ? R.string.rot_simplepostponed : R.string.rot_smartpostponed;
				final String message = res.getString(i);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// toast
			final boolean showtoast = Prefs.getNotif(context) & (rotationtype == Setauto.ROTSIMPLE);
			if (showtoast) {
				if (toasttype != NOTOAST) {
					int i = (toasttype == START) ? R.string.rot_simplestart : R.string.rot_simplerestart;
					final String message = res.getString(i);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}
			
			// clean up
			stop(context, false);
			
			// toggle the widget state indicator
			Setdata.updateAppWidget(context, Setdata.SETSOFTLYON);

			// FIRST TIMED EVENT
			if (!autoDataOn & autoApnOn) {
				startOneShotAlarm(context, periodApn, APNONLY);
			} 
			else if (!autoApnOn & autoDataOn) {
				startOneShotAlarm(context, periodData, DATAONLY);
			}
			else if (autoApnOn & autoDataOn) {
				startOneShotAlarm(context, periodApn, BOTHAPN);
			}
		}
	}

	public final static void stop(Context context, boolean showtoast) {
		// flag set
		Prefs.setRepeaterEnabled(context, false);
		
		// clean up, in case some not fired
		stopOneShotAlarm(context, APNONLY);
		stopOneShotAlarm(context, DATAONLY);
		stopOneShotAlarm(context, BOTHAPN);
		stopOneShotAlarm(context, BOTHDATA);
	}
	
	public final static void startOneShotAlarm(Context context, int minute, String timertype) {
		long millis = minute*60*1000;

		// get alarm time in elapsed time
		long timeOrLengthofWait = SystemClock.elapsedRealtime() + millis;
		
		// Create an Intent to broadcast to the AlarmManager receiver
		final Intent intent = new Intent(context, RepeaterDone.class);
		intent.setData(Uri.parse(timertype));
		
		// Create an PendingIntent that holds the receiver Intent
		final PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
			                                PendingIntent.FLAG_ONE_SHOT);
		
		// Create alarm service
		AlarmManager mAlarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// mark the repeater as running
		Prefs.setRepeaterEnabled(context, true);
		
		// Set alarm
		mAlarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeOrLengthofWait, sender);
	}
	
	final static void stopOneShotAlarm(Context context, String timertype) {
		// Create an Intent to broadcast to the AlarmManager receiver
		final Intent intent = new Intent(context, RepeaterDone.class);
		intent.setData(Uri.parse(timertype));

		// the intent must carry the same data value to match the pending alarm
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
		                                PendingIntent.FLAG_ONE_SHOT);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
