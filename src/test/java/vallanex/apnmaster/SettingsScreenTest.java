/*
 * Robolectric tests of the MyDialog settings activity. Each test stores starting values through
 * Prefs, MyTimer and Phone.withApns, builds the activity and checks what its views show. It then
 * clicks views, calls the seekbar listener, pauses the activity or picks menu items, and reads the
 * results back from Prefs, MyTimer, the widget manager, started intents and toasts.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Phone.withApns(context);
	}

	private MyDialog start() {
		// setup() takes the activity through create, start and resume, so its views already show
		// the stored preferences when a test reads them.
		return Robolectric.buildActivity(MyDialog.class).setup().get();
	}

	@Test
	public void settingsScreenLoadsAndSavesEachOption() {
		// Prefs indexes are one lower than the button ids: font 1 shows as btn_font_2, and
		// btn_font_5 later saves font 4.
		Prefs.setFont(context, 1);
		Prefs.setTitle(context, false);
		// APN timer index 3 is expected on the seekbar as progress 5, with text ending in 4 min.
		new MyTimer(context, MyTimer.APN).writeIndex(3);
		Phone.withApns(context, "Internet");
		AppWidgetManager widgets = AppWidgetManager.getInstance(context);
		// The widget is created while the title option is off, so finding icon_title after the
		// click shows the widget was redrawn with a title.
		int widget = shadowOf(widgets).createWidget(Alfa.class, R.layout.side);
		MyDialog dialog = start();
		assertTrue(((RadioButton) dialog.findViewById(R.id.btn_font_2)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.btn_checkTitle)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.btn_checkNotif)).isChecked());
		assertEquals(5, ((SeekBar) dialog.findViewById(R.id.periodApnTime)).getProgress());
		assertTrue(((TextView) dialog.findViewById(R.id.periodApnText)).getText().toString().endsWith("4 min"));

		((RadioButton) dialog.findViewById(R.id.btn_font_5)).performClick();
		assertEquals(4, (int) Prefs.getFont(context));
		assertTrue(((TextView) dialog.findViewById(R.id.txt_fontName)).getText().toString().endsWith("Outlines"));
		dialog.findViewById(R.id.btn_checkTitle).performClick();
		assertTrue(Prefs.getTitle(context));
		TextView title = shadowOf(widgets).getViewFor(widget).findViewById(R.id.icon_title);
		assertEquals("Internet", title.getText().toString());
		dialog.findViewById(R.id.btn_checkNotif).performClick();
		assertFalse(Prefs.getNotif(context));
		// btn_color_4 saves colour 3, and choosing a colour also closes the dialog.
		dialog.findViewById(R.id.btn_color_4).performClick();
		assertEquals(3, (int) Prefs.getColor(context));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void selectedColourIsDrawnLarger() {
		// Colour 2 selects btn_color_3, whose drawable must be taller than that of the unselected
		// btn_color_1.
		Prefs.setColor(context, 2);
		MyDialog dialog = start();
		int large = ((ImageView) dialog.findViewById(R.id.btn_color_3)).getDrawable().getIntrinsicHeight();
		int small = ((ImageView) dialog.findViewById(R.id.btn_color_1)).getDrawable().getIntrinsicHeight();
		assertTrue(large > small);
	}

	@Test
	public void seekbarsKeepTheirBoundsAndSaveThePeriod() {
		MyDialog dialog = start();
		SeekBar apn = dialog.findViewById(R.id.periodApnTime);
		SeekBar data = dialog.findViewById(R.id.periodDataTime);
		// The listener is called directly with fromUser true: 27 is above the bar's range, so the
		// bar is set back to 25, and the APN timer stores 99.
		dialog.onProgressChanged(apn, 27, true);
		assertEquals(25, apn.getProgress());
		assertEquals(99, new MyTimer(context, MyTimer.APN).getNumeric());
		// At the low end, progress 0 is raised to 2, stored as 0 and shown as 0 min.
		dialog.onProgressChanged(data, 0, true);
		assertEquals(2, data.getProgress());
		assertEquals(0, new MyTimer(context, MyTimer.DATA).getNumeric());
		assertTrue(((TextView) dialog.findViewById(R.id.periodDataText)).getText().toString().endsWith("0 min"));
		// With fromUser false, nothing is saved, so the data timer keeps 0.
		dialog.onProgressChanged(data, 12, false);
		assertEquals(0, new MyTimer(context, MyTimer.DATA).getNumeric());
	}

	@Test
	public void scrollPositionComesBack() {
		ActivityController<MyDialog> first = Robolectric.buildActivity(MyDialog.class).setup();
		((ScrollView) first.get().findViewById(R.id.scrollView)).scrollTo(0, 120);
		// Pausing alone, without destroying the activity, already writes the scroll offset.
		first.pause();
		assertEquals(120, (int) Prefs.getScrollViewY(context));
		MyDialog again = start();
		// Runs the tasks posted to the main looper during start before the restored offset is
		// checked.
		idleMainLooper();
		assertEquals(120, again.findViewById(R.id.scrollView).getScrollY());
	}

	@Test
	public void blackWhiteRowSwapsTheNotificationStyle() {
		MyDialog dialog = start();
		TextView text = dialog.findViewById(R.id.txt_BlackWhite);
		assertEquals(context.getString(R.string.dialog_whiteblack), text.getText().toString());
		// One click on the row sets the preference, swaps the label and loads notify_ibw into the
		// icon.
		dialog.findViewById(R.id.layout_BlackWhite).performClick();
		assertTrue(Prefs.getBlackWhite(context));
		assertEquals(context.getString(R.string.dialog_blackwhite), text.getText().toString());
		assertEquals(R.drawable.notify_ibw, shadowOf(((ImageView) dialog.findViewById(R.id.btn_BlackWhite)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuOpensHelpEmailAndStorePages() {
		MyDialog dialog = start();
		shadowOf(dialog).getNextStartedActivity(); // the help screen of the first start
		// The queue was drained above, so each getNextStartedActivity returns the intent of the
		// item just clicked.
		shadowOf(dialog).clickMenuItem(0);
		assertEquals(Help.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		shadowOf(dialog).clickMenuItem(1);
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser and read back from its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Version 4.1"));
		shadowOf(dialog).clickMenuItem(2);
		// Items 2 and 3 open Prefs.TRIAL and Prefs.FULL as intent data, and the buy item also
		// shows a toast.
		assertEquals(Prefs.TRIAL, shadowOf(dialog).getNextStartedActivity().getDataString());
		shadowOf(dialog).clickMenuItem(3);
		assertEquals(Prefs.FULL, shadowOf(dialog).getNextStartedActivity().getDataString());
		assertEquals(context.getString(R.string.menu_buyapp_toast), ShadowToast.getTextOfLatestToast());
	}
}
