/*
 * Handles the one-shot alarms set by Repeater. Each firing updates the widgets and arms the next
 * alarm, so the timer types form a self-sustaining chain. APNONLY rearms itself on the APN period,
 * while BOTHAPN and BOTHDATA alternate between the APN and data phases.
 */
package vallanex.apnmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// class contents:
// onReceive

public class RepeaterDone extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String timertype = intent.getData().toString();
		if (!Trial.expired(context, false)) {
			// Repeater.stop clears this flag, so an alarm delivered after a stop ends the chain
			// without rearming.
			if (Prefs.getRepeaterEnabled(context)) {
				if (timertype.equals(Repeater.APNONLY)) {
					Setdata.updateAppWidget(context, Setdata.SETSOFTLYON);
					if (ApnManager.isMoreThanOneApn(context)) Alfa.updateAppWidget(context, Alfa.AUTOROTATION);
					Repeater.startOneShotAlarm(context, (new MyTimer(context, MyTimer.APN)).getNumeric(), Repeater.APNONLY);
				}
				else {
					if (timertype.equals(Repeater.BOTHAPN)) {
						if (ApnManager.isMoreThanOneApn(context)) {
							Alfa.updateAppWidget(context, Alfa.AUTOROTATION);
							// The data-off phase begins only once rotation is back on the first
							// APN; otherwise another APN period runs.
							if (ApnManager.currentIsFirst(context)) {
								Setdata.updateAppWidget(context, Setdata.SETOFF);
								Repeater.startOneShotAlarm(context, (new MyTimer(context, MyTimer.DATA)).getNumeric(), Repeater.BOTHDATA);
							}
							else {
								Repeater.startOneShotAlarm(context, (new MyTimer(context, MyTimer.APN)).getNumeric(), Repeater.BOTHAPN);
							} 
						}
						else {
							Setdata.updateAppWidget(context, Setdata.SETOFF);
							Repeater.startOneShotAlarm(context, (new MyTimer(context, MyTimer.DATA)).getNumeric(), Repeater.BOTHDATA);
						}
					}
					if (timertype.equals(Repeater.BOTHDATA)) {
						Setdata.updateAppWidget(context, Setdata.SETON);
						Repeater.startOneShotAlarm(context, (new MyTimer(context, MyTimer.APN)).getNumeric(), Repeater.BOTHAPN);
					}
				}
			} 
		} 
	}
}
