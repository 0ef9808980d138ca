package vallanex.apnmaster;

import android.content.Context;
import android.telephony.TelephonyManager;

final public class DataSwitchGinger {

	static public final boolean isConnectivityOn(Context context) {
		return telephony(context).isDataEnabled();
	}

	/** returns whether mobile data is on afterwards */
	static public final boolean setConnectivity(Context context, boolean enable) {
		TelephonyManager telManager = telephony(context);
		try {
			telManager.setDataEnabled(enable);
		} catch (SecurityException e) {
			// not allowed on this phone: the state stays as it is
		}
		return telManager.isDataEnabled();
	}

	static private TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
