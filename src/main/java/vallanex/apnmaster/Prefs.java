/*
 * Keeps the app's settings in the private shared-preferences file "pn" through static getters and
 * setters keyed by single letters. It also has helpers that launch help, email and market intents.
 * Every method reopens the file into the static settings field, and each setter commits before it
 * returns. Some keys hold derived state: "opt" and "hlp" store the last version code seen, so the
 * menu and help show once per version. "a" keeps the last non-off rotation type, and "q" flips on
 * each returnSpace call.
 */
package vallanex.apnmaster;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

public class Prefs {

	/**
	 * Reassigned at the start of nearly every method; it only caches the file handle.
	 */
	private static SharedPreferences settings;
	/**
	 * Read by Notify to choose between the FULL and TRIAL URIs.
	 */
	public static boolean FULLVERSION = false;

	private static int COUNTER = 100 ;
	private static long HOURS = 12 ;

	/**
	 * With HOURS 12: ((12 - 1) * 60 + 59) * 60000 = 719 minutes = 43,140,000 ms, one minute short
	 * of twelve hours; because HOURS is long, the product is computed in long.
	 */
	public static long TRIALTIME = ((HOURS - 1) * 60 + 59) * 60000;

	public static String TRIAL = "market://details?id=vallanex.apnmaster";
	public static String FULL = "market://details?id=vallanex.apnmasterpro";

	/**
	 * Opens the options menu after one second, only on the first run for a given version code.
	 * context must be an Activity for the cast, and new Handler() needs a Looper on the calling
	 * thread.
	 */
	public static final void openOptionsMenu(final Context context) {
		settings= context.getSharedPreferences("pn", 0);
		Integer version = versionCode(context);
		// If versionCode fails it returns 0, which equals the default, so nothing is stored and
		// the menu is not opened.
		if (settings.getInt("opt", 0) != version) {
			Editor editor = settings.edit();
			editor.putInt("opt", version);
			editor.commit();

			new Handler().postDelayed(new Runnable() {
				public void run() {
					((Activity) context).openOptionsMenu();
				}
			}, 1000);
		}
	}

	/**
	 * Runs once per version code: it sets "rst", stops the screen service and repeater, turns
	 * rotation and night mode off, refreshes the Setauto widget and opens help.
	 */
	public static final void openHelpOnce(Context context) {
		settings= context.getSharedPreferences("pn", 0);
		Integer version = versionCode(context);
		if (settings.getInt("hlp", 0) != version) {
			Editor editor = settings.edit();
			if (!settings.getBoolean("rst", false)) {
				editor.putBoolean("rst", true);
			}
			editor.putInt("hlp", version);
			editor.commit();

			context.stopService(new Intent(context, ScreenService.class));

			Repeater.stop(context, false);

			// Going through setRotationType saves any current non-off rotation to "a" first, so
			// restoreRotationType can bring it back.
			setRotationType(context, Setauto.ROTISOFF);

			setNightMode(context, false);

			Setauto.updateAppWidget(context, Setauto.SKIP);

			openHelp(context);
		}
	}

	/**
	 * Clears the whole file and writes back only color, font, title, the notification flag and the
	 * three notify toggles. Every other key, including "opt" and "hlp", falls back to its default,
	 * so the once-per-version menu and help would show again.
	 */
	public static final void resetPrefsREMOVED(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		Integer g = getColor(context);
		Integer t = getFont(context);
		Boolean b = getTitle(context);
		Boolean r = getNotif(context);

		Boolean l = getApnSwitchToNotify(context); // APN switch
		Boolean p = getDataSwitchToNotify(context); // data switch
		// Values are read before clear(), since afterwards each getter would return only its
		// default.
		Boolean s = get2G3GSettingsToNotify(context);

		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		setColor(context, g);
		setFont(context, t);
		setTitle(context, b);
		setNotif(context, r);
		Prefs.setAddApnSwitchToNotify(context, l);
		Prefs.setAddDataSwitchToNotify(context, p);
		Prefs.setAdd2G3GSettingsToNotify(context, s);


		Setauto.updateAppWidget(context, 2);
	}



	/**
	 * Returns a space and an empty string by turns, storing the flipped flag each time. Example:
	 * the first call ever sees default true, stores false and returns " "; the next call returns
	 * "".
	 */
	public static final String returnSpace (Context context) {
		settings= context.getSharedPreferences("pn", 0);
		Boolean v = settings.getBoolean("q", true);

		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("q", !v); editor.commit();

		return v ? " " : "";
	}

	/**
	 * Returns 0 when the package lookup fails; the once-per-version checks treat that like a
	 * version that was never stored.
	 */
	private static Integer versionCode(Context context) {
		PackageManager p = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = p.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		return packageInfo.versionCode;
	}
	
	public static String versionName(Context context) {
	    PackageManager p = context.getPackageManager();
	    PackageInfo packageInfo;
		try {
			packageInfo = p.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "?";
		}
	    return packageInfo.versionName;
	  }

	/**
	 * Counts calls in "d" up to COUNTER + 1. Example: d = 100 becomes 101; at 101 the test 101 <
	 * 101 fails and nothing more is written.
	 */
	public static final void off_askForRating(Context context) {
		settings= context.getSharedPreferences("pn", 0);
		Integer d = settings.getInt("d", 0);
		if (d < COUNTER + 1) {
			Editor editor = settings.edit();
			editor.putInt("d", d + 1);
			editor.commit();
		}
	}

	/**
	 * Writes preferences only; notifications already on screen stay until they are cancelled.
	 */
	public static final void setFeaturesOff(Context context) {
		setRotationType(context, 0);
		setNightMode(context, false);
		setScreenLocked(context, false);
		setAddApnSwitchToNotify(context, false);
		setAddDataSwitchToNotify(context, false);
		setAdd2G3GSettingsToNotify(context, false);
		
	}
	
	public static final void setColor(Context context, int n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putInt("c", n); editor.commit();
	}

	public static final void setFont(Context context, int n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putInt("f", n); editor.commit();
	}

	public static final void setNotif(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("n", n); editor.commit();
	}

	public static final void setTitle(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("t", n); editor.commit();
	}

	public static final void setNightMode(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("e", n); editor.commit();
	}

	public static final void setAddApnSwitchToNotify(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("m", n); editor.commit();
	}

	public static final void setAddDataSwitchToNotify(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("p", n); editor.commit();
	}
	
	public static final void setAdd2G3GSettingsToNotify(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("s", n); editor.commit();
	}
	
	
	
	
	
	
	public static final void setBlackWhite(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("i", n); editor.commit();
	}
	
	public static final void setScrollViewY(Context context, int n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putInt("k", n); editor.commit();
	}
	
	public static final void setRepeaterEnabled(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("b", n); editor.commit();
	}
	
	public static final void setScreenLocked(Context context, Boolean n) {
		settings= context.getSharedPreferences("pn", 0);
		Editor editor = settings.edit(); editor.putBoolean("g", n); editor.commit();
	}
	
	
	
	
	/**
	 * Defaults: the notification flag and title are true, every other boolean false, and every int
	 * 0.
	 */
	public static final Integer getColor(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getInt("c", 0);
	}

	public static final Boolean getNotif(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("n", true);
	}

	public static final Boolean getTitle(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("t", true);
	}

	public static final Integer getFont(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getInt("f", 0);
	}

	public static final Boolean getNightMode(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("e", false);
	}

	public static final Boolean getApnSwitchToNotify(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("m", false);
	}

	public static final Boolean getDataSwitchToNotify(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("p", false);
	}
	
	
	public static final Boolean get2G3GSettingsToNotify(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("s", false);
	}
	
	
	public static final Boolean getBlackWhite(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("i", false);
	}
	
	public static final Integer getScrollViewY(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getInt("k", 0);
	}
	
	public static final Boolean getRepeaterEnabled(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("b", false);
	}
	
	public static final Boolean getScreenLocked(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getBoolean("g", false);
	}
	
	
	
	/**
	 * Example: w = ROTSIMPLE, then set to ROTISOFF, gives a = ROTSIMPLE and w = ROTISOFF; a later
	 * call made while w is ROTISOFF leaves "a" unchanged.
	 */
	public static final void setRotationType(Context context, int t) {
		settings= context.getSharedPreferences("pn", 0);
		if (getRotationType(context) != Setauto.ROTISOFF)
			saveSimpleSmart(context, getRotationType(context)); // save current auto rotation, if it simple or smart
		Editor editor = settings.edit();
		editor.putInt("w", t);
		editor.commit();
	}
	
    private final static void saveSimpleSmart(Context context, int t) {
           	settings= context.getSharedPreferences("pn", 0);
			Editor editor = settings.edit(); editor.putInt("a", t); editor.commit();
	}
    
	public static final int getRotationType(Context context) {
		settings = context.getSharedPreferences("pn", 0);
		return settings.getInt("w", 0);
	}
	
	/**
	 * Applies the type saved in "a" and returns it; setRotationType also saves the outgoing type
	 * if it was not off.
	 */
	public static final int restoreRotationType(Context context) {
		int n = loadSimpleSmart(context);
		setRotationType(context, n);
		return n;
	}
	
	/**
	 * Falls back to ROTSIMPLE when nothing was saved, and turns a stored ROTISOFF into ROTSIMPLE.
	 */
	private final static int loadSimpleSmart(Context context) {
        settings = context.getSharedPreferences("pn", 0);
        int m = settings.getInt("a", Setauto.ROTSIMPLE);
        if (m == Setauto.ROTISOFF)
        	m = Setauto.ROTSIMPLE;
        return m;

	}
	
	
	/**
	 * Reports the system keyguard state, which is separate from the "g" preference read by
	 * getScreenLocked.
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return myKM.inKeyguardRestrictedInputMode();
	}

	/**
	 * The non-short-circuit & always evaluates SaverTime.inBetween, even with night mode disabled;
	 * the result is true only when both hold.
	 */
	public static boolean inNightMode(Context context) {
		SaverTime st = new SaverTime(context);
		return st.inBetween() & Prefs.getNightMode(context);
	}

	
	
	/**
	 * Opens a chooser with a prefilled message: the subject carries the app and version names, and
	 * the body gives the Android release, manufacturer and model. The manufacturer's first letter
	 * is upper-cased, so "xyz" becomes "Xyz".
	 */
	public static void openEmail(Context context) {
		String mailto = "feedback@mail.example";
		String subject = context.getResources().getString(R.string.app_name) + ", Version " + versionName(context);
		String m = Build.MANUFACTURER;
		String manufacturer = m.substring(0, 1).toUpperCase() + m.substring(1);
		String body = "Android " + Build.VERSION.RELEASE + ", Device " + manufacturer + " " + Build.MODEL + "\n\n"
					+ context.getResources().getString(R.string.menu_hi) + ", ";
		
		Intent intent =  new Intent(Intent.ACTION_SEND).setType("plain/text")
					.putExtra(Intent.EXTRA_EMAIL, new String[] { mailto })
					.putExtra(Intent.EXTRA_SUBJECT, subject)
					.putExtra(Intent.EXTRA_TEXT, body);
		
		context.startActivity(Intent.createChooser(intent,
				context.getResources().getString(R.string.menu_email)));
	}
	

	public static void openMarket(Context context, String url) {
		Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as a
	 * service or receiver.
	 */
	public static void openHelp(Context context) { 
		Intent intent = new Intent(context, Help.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}
	
	
	
}
