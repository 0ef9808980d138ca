package vallanex.apnmaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

// The phone's APN list: the rows of the current operator in the APN database, in _id order.
// Names ending in "!" are never switched to. Returned names: first char = order in the list
// (0-9), or $ -> no apn; then the name (see Alfa.setWidgetResources).

public class ApnManager {
	private static final Uri APNLIST = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERREDAPN = Uri.parse("content://telephony/carriers/preferapn");
	private static final String NOAPN = "$";

	public static String shiftApn(Context context, boolean showtoast) {
		int message = R.string.apnm_swt_apn_unknown;
		try {
			List<String[]> apnList = readApnList(context);
			if (isAirplaneModeOn(context))
				message = R.string.apnm_swt_apn_flight;
			else if (apnList == null)
				message = R.string.apnm_swt_apn_nonet;
			else {
				int next = nextSwitchable(apnList, preferredIndex(context, apnList));
				if (next < 0)
					message = R.string.apnm_swt_apn_noapn;
				else if (setPreferred(context, apnList.get(next))) {
					if (showtoast)
						toast(context, context.getResources().getString(R.string.apnm_apnischangedto) + " " + apnList.get(next)[1]);
					return orderAndName(apnList, next);
				}
			}
		} catch (RuntimeException e) {
			// no access to the APN database: message stays unknown
		}
		if (showtoast)
			toast(context, context.getResources().getString(message));
		return getPrefferedApn(context, false);
	}

	public static String getPrefferedApn(Context context, boolean showtoast) {
		int message = R.string.apnm_read_apn_nonet;
		try {
			List<String[]> apnList = readApnList(context);
			if (apnList != null) {
				int preferred = preferredIndex(context, apnList);
				if (preferred >= 0)
					return orderAndName(apnList, preferred);
				message = isAirplaneModeOn(context) ? R.string.apnm_read_apn_flight : R.string.apnm_ini_apn_nopref;
			}
		} catch (RuntimeException e) {
			// no access to the APN database: message stays nonet
		}
		if (showtoast)
			toast(context, context.getResources().getString(message));
		return NOAPN;
	}

	public static void activateFirstApn(Context context) {
		List<String[]> apnList = readApnList(context);
		int first = (apnList == null) ? -1 : nextSwitchable(apnList, -1);
		if (first >= 0)
			setPreferred(context, apnList.get(first));
	}

	public static String getLegacyApnName(Context context) {
		String apnname = getPrefferedApn(context, false);
		return apnname.equals(NOAPN) ? "" : apnname.substring(1);
	}

	public static boolean isMoreThanOneApn(Context context) {
		List<String[]> apnList = readApnList(context);
		int first = (apnList == null) ? -1 : nextSwitchable(apnList, -1);
		return first >= 0 && nextSwitchable(apnList, first) != first;
	}

	public static boolean currentIsFirst(Context context) {
		List<String[]> apnList = readApnList(context);
		return apnList != null && preferredIndex(context, apnList) == nextSwitchable(apnList, -1);
	}

	/** _id and name of each APN of the current operator; null when the phone has no APN database */
	private static List<String[]> readApnList(Context context) {
		Cursor cursor = context.getContentResolver().query(APNLIST, new String[] { "_id", "name" }, "current=?", new String[] { "1" }, "_id");
		if (cursor == null)
			return null;
		List<String[]> apnList = new ArrayList<String[]>();
		while (cursor.moveToNext())
			apnList.add(new String[] { cursor.getString(0), cursor.getString(1) });
		cursor.close();
		return apnList;
	}

	/** position of the preferred APN in the list, or -1 */
	private static int preferredIndex(Context context, List<String[]> apnList) {
		Cursor cursor = context.getContentResolver().query(PREFERREDAPN, new String[] { "_id" }, null, null, null);
		String id = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				id = cursor.getString(0);
			cursor.close();
		}
		for (int i = 0; i < apnList.size(); i++)
			if (apnList.get(i)[0].equals(id))
				return i;
		return -1;
	}

	/** the first APN after position from, wrapping round, whose name does not end in "!"; -1 if none */
	private static int nextSwitchable(List<String[]> apnList, int from) {
		for (int n = 1; n <= apnList.size(); n++) {
			int i = (from + n) % apnList.size();
			if (!apnList.get(i)[1].endsWith("!"))
				return i;
		}
		return -1;
	}

	private static boolean setPreferred(Context context, String[] apn) {
		ContentValues values = new ContentValues();
		values.put("apn_id", apn[0]);
		return context.getContentResolver().update(PREFERREDAPN, values, null, null) > 0;
	}

	private static String orderAndName(List<String[]> apnList, int i) {
		return Math.min(i, 9) + apnList.get(i)[1];
	}

	private static boolean isAirplaneModeOn(Context context) {
		// moved to Settings.Global in Android 4.2
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				? Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)
				: Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)) != 0;
	}

	private static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
