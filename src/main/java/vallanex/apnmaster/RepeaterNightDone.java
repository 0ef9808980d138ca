/*
 * Receives the night-period alarms from RepeaterNight and switches rotation at each boundary. A
 * TIMERFROM alarm stops rotation and arms TIMERTO; a TIMERTO alarm arms the next TIMERFROM and
 * restarts rotation according to the saved rotation type, so the two alarms keep alternating.
 */
package vallanex.apnmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RepeaterNightDone extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String timertype = intent.getData().toString();
		if (timertype.equals(RepeaterNight.TIMERFROM)) {
			if (Prefs.getRotationType(context) > 0) {
				Repeater.stop(context, false);
			}
			if (Prefs.getRotationType(context) == Setauto.ROTSMART) context.stopService(new Intent(context, ScreenService.class));
			Setdata.updateAppWidget(context, Setdata.SETOFF);	//to toggle widget state indicator
			// A fresh SaverTime is built here so getLongTo measures from the current moment; an
			// end time that has already passed is pushed to tomorrow.
			RepeaterNight.startOneShotAlarm(context, (new SaverTime(context)).getLongTo(), RepeaterNight.TIMERTO);
		}
		else {
			if (timertype.equals(RepeaterNight.TIMERTO)) {
				RepeaterNight.startOneShotAlarm(context, (new SaverTime(context)).getLongFrom(), RepeaterNight.TIMERFROM);
				Setdata.updateAppWidget(context, Setdata.SETON);	//to toggle widget state indicator
				if (Prefs.getRotationType(context) == Setauto.ROTSIMPLE) Repeater.start(context, Repeater.NOTOAST);
				else {
					if (Prefs.getRotationType(context) == Setauto.ROTSMART) {
						if (Prefs.isScreenLocked(context)) {
							Repeater.start(context, Repeater.NOTOAST);
						} 
						context.startService(new Intent(context, ScreenService.class));
					}
				}
			}
		}
	}
}
