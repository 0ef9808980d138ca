/*
 * Checks the notification items for APN switching, data switching and network settings. Settings
 * checkboxes post and cancel them, and their colours follow the black-and-white choice. Tapping
 * them switches the APN or mobile data and refreshes both the items and the home screen widgets.
 * Each test starts with data on and APNs Internet and MMS, Internet preferred.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationItemsTest {
	private Context context;
	private ShadowNotificationManager notifications;
	private TelephonyManager telephony;
	private MyDialog dialog;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.setDataEnabled(true);
		Phone.withApns(context, "Internet", "MMS");
		dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
	}

	/**
	 * Inflates the item's RemoteViews into a throwaway FrameLayout so that its text and colour can
	 * be read like ordinary views.
	 */
	private TextView text(int notificationId, int viewId) {
		Notification item = notifications.getNotification(notificationId);
		return item.contentView.apply(context, new FrameLayout(context)).findViewById(viewId);
	}

	/**
	 * Sends the item's PendingIntent and idles the main looper so that the receiving code runs
	 * before the checks.
	 */
	private void tap(int notificationId) throws PendingIntent.CanceledException {
		notifications.getNotification(notificationId).contentIntent.send();
		idleMainLooper();
	}

	@Test
	public void theSettingsBoxesPostAndCancelTheItems() {
		dialog.findViewById(R.id.btn_checkAddApnSwitchToNotify).performClick();
		assertEquals("APN: Internet", text(Notify.SWITCHAPN, R.id.title).getText().toString());
		dialog.findViewById(R.id.btn_checkAddDataSwitchToNotify).performClick();
		// While data is on, the data item shows the not_off text. After a tap turns data off it
		// shows not_on.
		assertEquals(context.getString(R.string.not_off), text(Notify.SWITCHDATA, R.id.message).getText().toString());
		dialog.findViewById(R.id.btn_checkAdd2G3GSwitchToNotify).performClick();
		PendingIntent settings = notifications.getNotification(Notify.SWITCH2G3G).contentIntent;
		// The 2G/3G item does not switch anything itself. Its intent opens the system network
		// operator settings.
		assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(settings).getSavedIntent().getAction());
		// By default the titles are white, 0xFFFFFFFF.
		assertEquals(0xFFFFFFFF, text(Notify.SWITCHAPN, R.id.title).getCurrentTextColor());

		dialog.findViewById(R.id.layout_BlackWhite).performClick();
		// Choosing black-and-white reposts the items with a black title (0xFF000000) and a dark
		// grey message (0xFF444444).
		assertEquals(0xFF000000, text(Notify.SWITCHAPN, R.id.title).getCurrentTextColor());
		assertEquals(0xFF444444, text(Notify.SWITCH2G3G, R.id.message).getCurrentTextColor());

		dialog.findViewById(R.id.btn_checkAddApnSwitchToNotify).performClick();
		dialog.findViewById(R.id.btn_checkAddDataSwitchToNotify).performClick();
		dialog.findViewById(R.id.btn_checkAdd2G3GSwitchToNotify).performClick();
		// Unticking the three boxes cancels every item.
		assertEquals(0, notifications.size());
	}

	@Test
	public void tappingTheItemsSwitchesApnAndDataAndRefreshesWidgetsAndItems() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int apnWidget = widgets.createWidget(Alfa.class, R.layout.main);
		int dataWidget = widgets.createWidget(Setdata.class, R.layout.main);
		dialog.findViewById(R.id.btn_checkAddApnSwitchToNotify).performClick();
		dialog.findViewById(R.id.btn_checkAddDataSwitchToNotify).performClick();

		tap(Notify.SWITCHAPN);
		// A tap shifts from Internet at position 0 to MMS at position 1. Both the item title and
		// the widget title are updated to the new name.
		assertEquals("1MMS", ApnManager.getPrefferedApn(context, false));
		assertEquals("APN: MMS", text(Notify.SWITCHAPN, R.id.title).getText().toString());
		assertEquals("MMS", ((TextView) widgets.getViewFor(apnWidget).findViewById(R.id.icon_title)).getText().toString());

		tap(Notify.SWITCHDATA);
		assertFalse(telephony.isDataEnabled());
		assertEquals(context.getString(R.string.not_on), text(Notify.SWITCHDATA, R.id.message).getText().toString());
		// Turning data off through the item also updates the data widget's title.
		assertEquals(context.getString(R.string.widget_dataoff), ((TextView) widgets.getViewFor(dataWidget).findViewById(R.id.icon_title)).getText().toString());

		View apnWidgetView = widgets.getViewFor(apnWidget);
		// A click on the APN widget wraps back from MMS to Internet, and the notification item
		// follows it.
		apnWidgetView.findViewById(R.id.widget_layout).performClick();
		idleMainLooper();
		assertEquals("APN: Internet", text(Notify.SWITCHAPN, R.id.title).getText().toString());
	}
}
