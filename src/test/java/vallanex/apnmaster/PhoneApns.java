package vallanex.apnmaster;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import org.robolectric.Robolectric;

/** Fills the APN database stand-in as a phone's operator would: the first name becomes preferred. */
final class PhoneApns {
	static void install(Context context, String... names) {
		Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
		ContentValues other = new ContentValues();
		other.put("name", "Roaming");
		other.put("current", 0);
		context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), other);
		for (String name : names) {
			ContentValues apn = new ContentValues();
			apn.put("name", name);
			apn.put("current", 1);
			context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), apn);
		}
		ContentValues preferred = new ContentValues();
		preferred.put("apn_id", 2);
		context.getContentResolver().update(Uri.parse("content://telephony/carriers/preferapn"), preferred, null, null);
	}
}
