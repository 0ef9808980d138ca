/*
 * Robolectric tests of two home-screen widget providers: Alfa switches the preferred APN, and
 * Setdata turns mobile data on and off. Each test seeds APNs and Prefs, creates a widget through
 * the shadow manager and taps it. It then reads the redrawn title, the icon bitmap, toasts,
 * started activities and the telephony data flag.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Context context;
	private ShadowAppWidgetManager widgets;
	private TelephonyManager telephony;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(context));
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** a tap on the widget: its view sends the widget's own PendingIntent */
	private void tap(int id) {
		widgets.getViewFor(id).findViewById(R.id.widget_layout).performClick();
		// Runs what the tap queued on the main looper before the test reads the redrawn widget.
		idleMainLooper();
	}

	private String title(int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.icon_title)).getText().toString();
	}

	private Bitmap icon(int id) {
		// The cast needs a bitmap in the icon, so the no-APN test reads the drawable directly,
		// because there it is null.
		return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.icon_color)).getDrawable()).getBitmap();
	}

	@Test
	public void apnWidgetShowsThePreferredApnAndATapMakesTheNextOnePreferred() {
		// Taps cycle Internet, @Exchange, MMS and back to Internet, passing over Test!. The title
		// drops the leading @, while the toast keeps it.
		Phone.withApns(context, "Internet", "@Exchange", "Test!", "MMS");
		Prefs.setColor(context, 2);
		int id = widgets.createWidget(Alfa.class, R.layout.main);
		assertEquals("Internet", title(id));
		assertEquals(0xFFFFE066, icon(id).getPixel(1, 1));

		tap(id);
		assertEquals("1@Exchange", ApnManager.getPrefferedApn(context, false));
		assertEquals("Exchange", title(id));
		assertEquals(context.getString(R.string.apnm_apnischangedto) + " @Exchange", ShadowToast.getTextOfLatestToast());
		// Help starts on the first switch only: after two more taps, no further activity has
		// started.
		assertEquals(Help.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		tap(id);
		assertEquals("MMS", title(id));
		tap(id);
		assertEquals("Internet", title(id));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutTitleTheIconIsLarger() {
		Phone.withApns(context, "Internet");
		int titled = icon(widgets.createWidget(Alfa.class, R.layout.main)).getHeight();
		// With the title off, the side layout has no icon_title and draws a taller icon than the
		// titled widget.
		Prefs.setTitle(context, false);
		int id = widgets.createWidget(Alfa.class, R.layout.side);
		assertNull(widgets.getViewFor(id).findViewById(R.id.icon_title));
		assertTrue(icon(id).getHeight() > titled);
	}

	@Test
	public void apnWidgetWithoutApnsShowsNothingAndToastsWhy() {
		Phone.withApns(context);
		int id = widgets.createWidget(Alfa.class, R.layout.main);
		// With no APNs, a tap only toasts the reason and leaves the icon without a drawable.
		tap(id);
		assertEquals(context.getString(R.string.apnm_swt_apn_noapn), ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.icon_color)).getDrawable());
	}

	@Test
	public void dataWidgetTurnsMobileDataOffAndOn() {
		telephony.setDataEnabled(true);
		int id = widgets.createWidget(Setdata.class, R.layout.main);
		assertEquals(context.getString(R.string.widget_dataon), title(id));
		// Turning data off changes the title, shows a toast and changes the icon's pixel.
		tap(id);
		assertFalse(telephony.isDataEnabled());
		assertEquals(context.getString(R.string.widget_dataoff), title(id));
		assertEquals("Disabling mobile data", ShadowToast.getTextOfLatestToast());
		assertEquals(0xFF999999, icon(id).getPixel(1, 1));

		// With notifications off, the second tap turns data back on without a toast, so the count
		// stays at one.
		Prefs.setNotif(context, false);
		tap(id);
		assertTrue(telephony.isDataEnabled());
		assertEquals(context.getString(R.string.widget_dataon), title(id));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
