/*
 * Holds the night period as two wall-clock times stored in preferences and placed on today's date
 * when constructed. It tells whether now falls inside the period, converts the next start or end
 * into an elapsed-realtime value for AlarmManager, and formats the times as HH:MM text.
 */
package vallanex.apnmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.format.Time;

public class SaverTime {
	private SharedPreferences preferences;
	private Time timeCurrent;
	public Time timeFrom;
	public Time timeTo;
	/**
	 * Midnight ending today; timeMidnight2 is midnight starting today.
	 */
	private Time timeMidnight1;
	private Time timeMidnight2;
	
	// constructor loads the saved times and places them on the current day
	public SaverTime(Context context) {
		preferences = context.getSharedPreferences("pn", 0);
		// set initial default
		final int h1 = preferences.getInt("h1", H1);
		final int m1 = preferences.getInt("m1", M1);
		final int h2 = preferences.getInt("h2", H2);
		final int m2 = preferences.getInt("m2", M2);
		
		// create objects
		timeCurrent = new Time();
		timeFrom = new Time();
		timeTo = new Time();
		timeMidnight1 = new Time();
		timeMidnight2 = new Time();
		
		// set values
		timeCurrent.setToNow();
		timeFrom.set(0, m1, h1, timeCurrent.monthDay, timeCurrent.month, timeCurrent.year);
		timeTo.set(0, m2, h2, timeCurrent.monthDay, timeCurrent.month, timeCurrent.year);
		timeMidnight1.set(0, 0, 0, timeCurrent.monthDay + 1, timeCurrent.month, timeCurrent.year);
		timeMidnight2.set(0, 0, 0, timeCurrent.monthDay    , timeCurrent.month, timeCurrent.year);
	}
	
	public String getFrom() {
		return pad(timeFrom.hour) + ":" + pad(timeFrom.minute);
	}
	
	public String getTo() {
		return pad(timeTo.hour) + ":" + pad(timeTo.minute);
	}
	
	public String getFromTo() {
		return getFrom() + " - " + getTo();
	}
	
	private String pad(int x) {
		return (x >= 10) ? String.valueOf(x) : "0" + String.valueOf(x);
	}
		
	// elapsed-realtime alarm time of the next start of the period
	public long getLongFrom() {
		// A start that is not strictly in the future moves to tomorrow; for example, now 23:00 and
		// start 22:30 gives 23.5 hours, added to elapsedRealtime. This changes timeFrom itself.
		if (!timeCurrent.before(timeFrom)) {
			timeFrom.monthDay++;
		}
		return SystemClock.elapsedRealtime() +
				(timeFrom.toMillis(true) - timeCurrent.toMillis(true));
	}
	
	public long getLongTo() {
		if (!timeCurrent.before(timeTo)) timeTo.monthDay++;
		return SystemClock.elapsedRealtime() +
				(timeTo.toMillis(true) - timeCurrent.toMillis(true));
	}

	public boolean inBetween() {
		// A same-day period uses strict bounds; otherwise the period crosses midnight, so the
		// default 22:30–07:00 matches 23:00 through the first part and 06:00 through the second,
		// but not 12:00.
		if (timeFrom.before(timeTo)) {
			return (timeFrom.before(timeCurrent) & timeCurrent.before(timeTo));
		}
		else {
			return (timeFrom.before(timeCurrent) & timeCurrent.before(timeMidnight1)) |
					(timeMidnight2.before(timeCurrent) & timeCurrent.before(timeTo));
		}
	}
	
	public boolean sameValuesCorrected() {
		if (Time.compare(timeFrom, timeTo) == 0) {
			// Equal times would leave an empty period, so the end moves forward one minute,
			// wrapping: 23:59 becomes 00:00.
			setTo((timeTo.hour + (timeTo.minute + 1) / 60) % 24, (timeTo.minute + 1) % 60);
			return true;
		}
		else return false;
	}

	public void setFrom(int h, int m) {
		timeFrom.hour = h;
		timeFrom.minute = m;
		SharedPreferences.Editor editor = preferences.edit();
		// set time
		editor.putInt("h1", h);
		editor.putInt("m1", m);
		// commit writes synchronously, so a SaverTime built right after this sees the new value.
		editor.commit();
	}
	
	public void setTo(int h, int m) {
		timeTo.hour = h;
		timeTo.minute = m;
		SharedPreferences.Editor editor = preferences.edit();
		// set time
		editor.putInt("h2", h);
		editor.putInt("m2", m);
		editor.commit();
	}
	
	private static final int H1 = 22;
	private static final int M1 = 30;
	private static final int H2 = 07;
	private static final int M2 = 00;
}
