/*
 * Keeps a ScreenReceiver registered at runtime for screen-off, screen-on and user-present, which
 * Android delivers to runtime-registered receivers only. onCreate builds the receiver and an empty
 * filter, onStartCommand either shuts down in night mode or fills the filter and registers, and
 * onDestroy unregisters. receiverIsRegistered is shared by these steps so that unregisterReceiver
 * is only called after a registration.
 */
package vallanex.apnmaster;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

public class ScreenService extends Service {

	private BroadcastReceiver receiver;
	private IntentFilter filter;
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, hence this
	 * flag.
	 */
	private boolean receiverIsRegistered=false;
	
    @Override
    public void onCreate() {
		receiver=new ScreenReceiver();
		filter=new IntentFilter();

    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
    	// In night mode the service shows a postponed toast, drops its receiver and stops itself.
    	if (Prefs.inNightMode(this)) {
            Toast.makeText(this, getResources().getString(R.string.rot_smartpostponed), Toast.LENGTH_SHORT).show();
            if (receiverIsRegistered)
                unregisterReceiver(receiver);
            receiverIsRegistered=false;
            stopSelf();
    	} else {
    		receiverIsRegistered=true;
    		filter.addAction(Intent.ACTION_SCREEN_OFF);
    		filter.addAction(Intent.ACTION_SCREEN_ON);
    		filter.addAction(Intent.ACTION_USER_PRESENT);
    		registerReceiver(receiver, filter);
    		// Setauto sets this extra to true when the user switches smart mode on from the
    		// widget.
    		String ROTMODETOAST=getPackageName()+".toast";
            // a sticky restart delivers a null intent
            if (intent!=null && intent.getBooleanExtra(ROTMODETOAST,false) & Prefs.getNotif(this))
            	Toast.makeText(this, getResources().getString(R.string.rot_smartwillstart), Toast.LENGTH_SHORT).show();
    	}
		// START_STICKY makes the system recreate the service after it is killed, so the receiver
		// is registered again.
		return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverIsRegistered)
            unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
