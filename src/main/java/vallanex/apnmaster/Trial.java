/*
 * Decides whether the trial is over, counting from the APK file's last-modified time plus
 * Prefs.TRIALTIME milliseconds, and returns false at once for the full version. Inside the window
 * it can toast the time left. Past it, it stops ScreenService and the Repeater, turns features off
 * and redraws Setauto. If the package info can't be read it toasts, turns features off and reports
 * expiry.
 */
package vallanex.apnmaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class Trial {

	public final static boolean expired (Context c, boolean notexpiredtoast) {
		if (Prefs.FULLVERSION) return false;
		String MARKET="\n"+c.getResources().getString(R.string.trial_market);
		String EXPIRED=c.getResources().getString(R.string.trial_expired)+MARKET;
		String NOTEXPIRED=c.getResources().getString(R.string.trial_notexpired);
		Time now = new Time();
		Time installationTime = new Time();
		Time expirationTime = new Time();
		PackageManager pm = c.getPackageManager();
		ApplicationInfo appInfo;
		try {
		    appInfo=pm.getApplicationInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			myToast(c, EXPIRED);
			Prefs.setFeaturesOff(c);
			return true;
		}
		now.setToNow();
		File file = new File(appInfo.sourceDir);
		Long instalmilisecs=file.lastModified();
		installationTime.set(instalmilisecs);
		expirationTime.set(instalmilisecs);
		expirationTime.set(instalmilisecs+Prefs.TRIALTIME);
		// The trial holds only while install time < now < expiry, so a file time in the future
		// also counts as expired.
		boolean intrial=(Time.compare(installationTime, now)<0) & (Time.compare(now, expirationTime)<0);
		if (intrial) {
			// Worked case: 30 minutes left is 1,800,000 ms, giving 31; 31/60 is 0, so the text is
			// "31 min.". With 150 minutes left the value is 151, and 151/60 + 1 gives "3 h.".
			Long leftMinutes=(expirationTime.toMillis(true)-now.toMillis(true))/60000+1;
			String leftText=(leftMinutes/60>0) ? String.valueOf(leftMinutes/60+1)+" h." : String.valueOf(leftMinutes%60)+" min.";
			if (notexpiredtoast)
				myToast(c, NOTEXPIRED+leftText+MARKET);
		} else {
			c.stopService(new Intent(c, vallanex.apnmaster.ScreenService.class));
			Repeater.stop(c, false);
			Prefs.setFeaturesOff(c);
			Setauto.updateAppWidget(c, Setauto.SKIP);			
		}
		return !intrial;
	}
	
	/**
	 * Shows a short toast whose default view gets the shape_toast background.
	 */
	public final static void myToast(Context c, String mytext) {
		Toast toast=Toast.makeText(c, mytext, Toast.LENGTH_SHORT);
		View toastview=toast.getView();
		toastview.setBackgroundResource(R.drawable.shape_toast);
		toast.setView(toastview);
		toast.show();		
	}
}
