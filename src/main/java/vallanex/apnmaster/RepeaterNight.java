package vallanex.apnmaster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

public class RepeaterNight {
	public final static String TIMERFROM = "TIMERFROM";
	public final static String TIMERTO = "TIMERTO";
	
	public final static int STOPED_IN_DIALOG = 0;
	public final static int STOPED_IN_START = 1;
	
	public final static int STARTED_IN_CHECKEBOX = 0;
	public final static int STARTED_IN_SPINNER = 1;
	public final static int STARTED_IN_BOOT = 2;
	
	
	
	public final static void start(Context context, final int whereStarted) {
		final int rotationtype = Prefs.getRotationType(context);
		
		// stop running timings
		RepeaterNight.stop(context, false, STOPED_IN_START);
		
		if (!(new SaverTime(context)).inBetween()) {
			
			if (whereStarted == STARTED_IN_SPINNER) {
				if (rotationtype == Setauto.ROTSIMPLE) {
					// start with start toast
					Repeater.start(context, Repeater.START);
				}
				else {
					if (rotationtype == Setauto.ROTSMART) {
						context.startService(new Intent(context, ScreenService.class).putExtra(context.getPackageName() + ".toast", true));
					}
				}
			}
			
			startOneShotAlarm(context, (new SaverTime(context)).getLongFrom(), TIMERFROM);
			Setdata.updateAppWidget(context, Setdata.SETSOFTLYON);	// to toggle the widget state indicator
		}
		else {
			
			// inside the night period: stop rotation until it ends
			if (rotationtype == Setauto.ROTSIMPLE) {
				Repeater.stop(context, false);
				if (whereStarted != STARTED_IN_BOOT) {
					// set toast
					Resources res = context.getResources();
					Toast.makeText(context, res.getString(R.string.rot_simplepostponed), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				if (rotationtype == Setauto.ROTSMART) {
					context.stopService(new Intent(context, ScreenService.class));
					if (whereStarted != STARTED_IN_BOOT) {
						// set toast
						Resources res = context.getResources();
						Toast.makeText(context, res.getString(R.string.rot_smartpostponed), Toast.LENGTH_SHORT).show();
					}
				}
			}

			Setdata.updateAppWidget(context, Setdata.SETSOFTLYOFF);	//to toggle widget state indicator
			startOneShotAlarm(context, (new SaverTime(context)).getLongTo(), TIMERTO);
		}
	}
	
	public final static void stop(Context context, boolean showtoast, int stopedin) {
		stopOneShotAlarm(context, TIMERFROM);
		stopOneShotAlarm(context, TIMERTO);

		// stopped from the dialog inside the night period: resume rotation
		if (stopedin == STOPED_IN_DIALOG) {
			if (new SaverTime(context).inBetween()) {
				Setdata.updateAppWidget(context, Setdata.SETSOFTLYON);	//to toggle widget state indicator
				if (Prefs.getRotationType(context) == Setauto.ROTSIMPLE) {
					Repeater.start(context, Repeater.START);
				}
				else {
					if (Prefs.getRotationType(context) == Setauto.ROTSMART) {
						context.startService(new Intent(context, ScreenService.class).putExtra(context.getPackageName() + ".toast", true));
					}
				}
			}
		}
	}
	
	public final static void startOneShotAlarm(Context context, long alarmTime, String timertype) {
		
		// Create an Intent to broadcast to the AlarmManager receiver
		final Intent intent = new Intent(context, RepeaterNightDone.class);
		intent.setData(Uri.parse(timertype));
		
		// Create an PendingIntent that holds the receiver Intent
		final PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
			                                PendingIntent.FLAG_ONE_SHOT);
		
		// Create alarm service
		AlarmManager mAlarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Set alarm
		mAlarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, sender);
	}
	
	private final static void stopOneShotAlarm(Context context, String timertype) {
		// Create an Intent to broadcast to the AlarmManager receiver
		final Intent intent = new Intent(context, RepeaterNightDone.class);
		intent.setData(Uri.parse(timertype));

		// the intent must carry the same data value to match the pending alarm
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
		                                PendingIntent.FLAG_ONE_SHOT);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    am.cancel(pi);
	}
}
