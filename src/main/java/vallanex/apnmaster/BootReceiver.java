/*
 * After boot, restarts whatever background behaviour the stored preferences ask for: timed
 * rotation, the screen-watching service for smart rotation or screen-locked mode, the night-mode
 * schedule and the enabled notification-bar switches.
 */
package vallanex.apnmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) 
    {

        if( intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) 
        {
        	
            if (Prefs.getRotationType(context)==Setauto.ROTSIMPLE)
				Repeater.start(context, Repeater.NOTOAST);
			
            if (Prefs.getRotationType(context)==Setauto.ROTSMART)
				context.startService(new Intent(context, ScreenService.class));
            
            if (Prefs.getNightMode(context))
				RepeaterNight.start(context, RepeaterNight.STARTED_IN_BOOT);

            // Screen-locked mode uses the same ScreenService as smart rotation; starting a service
            // that is already running only delivers another start request to it.
            if (Prefs.getScreenLocked(context))
				context.startService(new Intent(context, ScreenService.class));

        	if (Prefs.getApnSwitchToNotify(context)) {
        		// No APN name is passed here, unlike the widget path, which passes the decoded
        		// name.
        		Notify.addApnSwitchToNotify(context, null, false, false);
        	}
        	if (Prefs.getDataSwitchToNotify(context)) {
        		Notify.addDataSwitchToNotify(context, false, false);
        	}	
          	if (Prefs.get2G3GSettingsToNotify(context)) {
        		Notify.add2G3GSwitchToNotify(context, false);
        	}
        }
    }
}
