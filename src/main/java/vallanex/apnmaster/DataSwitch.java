/*
 * Switches mobile data on or off and reads its state, delegating to DataSwitchGinger on
 * Gingerbread and later and to DataSwitchFroyo before that. Each public setter funnels into
 * setDataStatus, which can show a toast first.
 */
package vallanex.apnmaster;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

public class DataSwitch {

	static public final boolean TOASTSHOW = true;
	static public final boolean TOASTHIDE = false;
	

	/**
	 * Reads the current state and requests the opposite one, returning whatever setDataStatus
	 * reports.
	 */
	static public final boolean toggleDataStatus(Context context, boolean showtoast) {
		return(setDataStatus(context, !getDataStatus(context), showtoast));
	}
	
	/**
	 * Returns the requested state, not whether the switch succeeded; setOn below does the same.
	 */
	static public final boolean setOff(Context context, boolean showtoast) {
		setDataStatus(context, false, showtoast);
		
		return(false);

	}
	
	static public final boolean setOn(Context context, boolean showtoast) {
		setDataStatus(context, true, showtoast);
		return(true);
	}

	/**
	 * Skips the switch, and its toast, when data is already on; setSoftlyOff mirrors this for off.
	 */
	static public final boolean setSoftlyOn(Context context, boolean showtoast) {
		if (!getDataStatus(context)) {
			return(setDataStatus(context, true, showtoast));
		}
		else return(true);	
	}

	static public final boolean setSoftlyOff(Context context, boolean showtoast) {
		if (getDataStatus(context)) {
			return(setDataStatus(context, false, showtoast));
		}
		else return(false);
	}
	
	static public boolean getDataStatus(Context context) {
		if (isGinger()) {
			return(DataSwitchGinger.isConnectivityOn(context));
		} else {
			return(DataSwitchFroyo.isConnectivityOn());
		}
	}
	
	static private boolean setDataStatus(Context context, boolean isDesiredOn, boolean showtoast) {
		Resources res = context.getResources();
		// The toast is shown before the switch is attempted, so it appears whatever the switch
		// returns.
		if (showtoast) {
			String txt = new StringBuilder(isDesiredOn ? res.getString(R.string.data_enabl):res.getString(R.string.data_disabl)).append(res.getString(R.string.data_mdata)).toString();
			Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
		}


		if (isGinger()) {
			return(DataSwitchGinger.setConnectivity(context, isDesiredOn));
		
		} else {	
			return(DataSwitchFroyo.setConnectivity(isDesiredOn));	
		
		}
	}


	/**
	 * Gingerbread is API level 9, so any later level takes the DataSwitchGinger path.
	 */
	static private boolean isGinger() {
		return(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD);
	}

}
