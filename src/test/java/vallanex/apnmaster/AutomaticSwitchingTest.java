/*
 * Drives the automatic modes end to end through the settings dialog, the switching widget, screen
 * broadcasts and the alarms they schedule. Time is moved on by Phone.nextAlarm, which also reports
 * what each alarm carried. Each alarm is compared as "receiver data minutes", so "RepeaterDone
 * BOTHAPN 1" is a RepeaterDone alarm with data BOTHAPN that fired one minute after it was set.
 * Each test starts with mobile data on and APNs A, B and C, with A preferred.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutomaticSwitchingTest {
	private Application context;
	private TelephonyManager telephony;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.setDataEnabled(true);
		widgets = shadowOf(AppWidgetManager.getInstance(context));
		Phone.withApns(context, "A", "B", "C");
		Prefs.openHelpOnce(context);
	}

	/**
	 * Builds and shows a fresh settings activity. Its checkboxes are clicked to turn the modes on
	 * and off.
	 */
	private MyDialog settings() {
		return Robolectric.buildActivity(MyDialog.class).setup().get();
	}

	private String title(int id) {
		// Reads the title text that the widget shows.
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.icon_title)).getText().toString();
	}

	private void tap(int id) {
		widgets.getViewFor(id).findViewById(R.id.widget_layout).performClick();
		// Idling the main looper lets the broadcast sent by the click run before the test checks
		// the result.
		idleMainLooper();
	}

	@Test
	public void switchingWidgetStartsAndStopsTheLastUsedMode() {
		int id = widgets.createWidget(Setauto.class, R.layout.main);
		// The widget reads "rotate off" until a mode is started.
		assertEquals(context.getString(R.string.setauto_rotateoff), title(id));
		tap(id);
		assertEquals("Simple 1,10", title(id));
		assertEquals(context.getString(R.string.rot_simplestart), ShadowToast.getTextOfLatestToast());
		// Simple mode keeps exactly one alarm pending, and stopping it clears that alarm.
		assertEquals(1, Phone.alarms(context).getScheduledAlarms().size());
		tap(id);
		assertEquals(context.getString(R.string.setauto_rotateoff), title(id));
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());

		// Setting smart and then off leaves smart as the last used mode, which the next tap
		// starts.
		Prefs.setRotationType(context, Setauto.ROTSMART);
		Prefs.setRotationType(context, Setauto.ROTISOFF);
		tap(id);
		assertEquals("Smart 1,10", title(id));
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
		// The service is started with the package name + ".toast" extra set to true.
		assertTrue(service.getBooleanExtra(context.getPackageName() + ".toast", false));
		tap(id);
		assertEquals(ScreenService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void simpleSwitchingRotatesTheApnsThenTurnsDataOffForItsPeriod() {
		settings().findViewById(R.id.check_SimpleSwitch).performClick();
		assertEquals(context.getString(R.string.rot_simplestart), ShadowToast.getTextOfLatestToast());
		// The first rotation alarm fires after one minute and moves the APN from A to B.
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertEquals("1B", ApnManager.getPrefferedApn(context, false));
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertEquals("2C", ApnManager.getPrefferedApn(context, false));
		assertTrue(telephony.isDataEnabled());
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
		// A shift that wraps back to A also turns data off for the data period. Here that period
		// is 10 minutes, as in the widget title "Simple 1,10".
		assertFalse(telephony.isDataEnabled());
		assertEquals("RepeaterDone BOTHDATA 10", Phone.nextAlarm(context));
		assertTrue(telephony.isDataEnabled());
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertEquals("1B", ApnManager.getPrefferedApn(context, false));
	}

	@Test
	public void withoutDataPeriodOnlyApnsRotateAndWithOneApnOnlyDataIsSwitched() {
		// Writing index 0 to the DATA timer leaves no data period, so the alarms carry APNONLY and
		// data stays on after a full round.
		new MyTimer(context, MyTimer.DATA).writeIndex(0);
		Prefs.setRotationType(context, Setauto.ROTSIMPLE);
		Repeater.start(context, Repeater.NOTOAST);
		assertEquals("RepeaterDone APNONLY 1", Phone.nextAlarm(context));
		assertEquals("RepeaterDone APNONLY 1", Phone.nextAlarm(context));
		assertEquals("RepeaterDone APNONLY 1", Phone.nextAlarm(context));
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
		assertTrue(telephony.isDataEnabled());

		// With a single APN there is nothing to rotate. Each one-minute alarm turns data off, and
		// the BOTHDATA alarm turns it back on.
		Phone.withApns(context, "A");
		new MyTimer(context, MyTimer.DATA).writeIndex(1);
		Repeater.start(context, Repeater.NOTOAST);
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertFalse(telephony.isDataEnabled());
		assertEquals("RepeaterDone BOTHDATA 1", Phone.nextAlarm(context));
		assertTrue(telephony.isDataEnabled());
	}

	@Test
	public void movingASeekbarRestartsSimpleSwitchingWithTheNewPeriod() {
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SimpleSwitch).performClick();
		SeekBar apn = dialog.findViewById(R.id.periodApnTime);
		// Moving the APN seekbar to progress 4 and releasing it restarts simple mode. The single
		// alarm that replaces the old one waits 3 minutes.
		dialog.onProgressChanged(apn, 4, true);
		dialog.onStopTrackingTouch(apn);
		assertEquals(context.getString(R.string.rot_simplerestart), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Phone.alarms(context).getScheduledAlarms().size());
		assertEquals("RepeaterDone BOTHAPN 3", Phone.nextAlarm(context));
	}

	/**
	 * Robolectric only records a started service's intent, so the test checks that the intent
	 * targets ScreenService and then creates and starts that service itself.
	 */
	private ScreenService runStartedService() {
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ScreenService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(ScreenService.class, started).create().startCommand(0, 1).get();
	}

	private void screen(String action) {
		context.sendBroadcast(new Intent(action));
		// The looper is idled so that receivers registered for the action handle it before the
		// next check.
		idleMainLooper();
	}

	@Test
	public void smartSwitchingRotatesWhileTheScreenIsOffAndStopsOnUnlock() {
		settings().findViewById(R.id.check_SmartSwitch).performClick();
		runStartedService();
		assertEquals(context.getString(R.string.rot_smartwillstart), ShadowToast.getTextOfLatestToast());
		// Smart mode schedules nothing while the screen is on.
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertEquals("1B", ApnManager.getPrefferedApn(context, false));
		telephony.setDataEnabled(false);
		// With the keyguard not locking input, turning the screen on stops rotation, returns to
		// the first APN and turns data back on.
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
		assertTrue(telephony.isDataEnabled());

		screen(Intent.ACTION_SCREEN_OFF);
		Phone.nextAlarm(context);
		// Now the keyguard reports locked input, so turning the screen on leaves the rotation
		// alarm in place. Only USER_PRESENT stops it and restores A.
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		screen(Intent.ACTION_SCREEN_ON);
		assertEquals(1, Phone.alarms(context).getScheduledAlarms().size());
		screen(Intent.ACTION_USER_PRESENT);
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
	}

	@Test
	public void screenLockedModeClearsTheOtherModesAndTurnsDataOffWhileTheScreenIsOff() {
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SimpleSwitch).performClick();
		dialog.findViewById(R.id.check_NightMode).performClick();
		dialog.findViewById(R.id.check_ScreenLocked).performClick();
		// Ticking screen-locked mode unticks simple and night mode, clears their preferences and
		// cancels their alarms.
		assertFalse(((CheckBox) dialog.findViewById(R.id.check_SimpleSwitch)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.check_NightMode)).isChecked());
		assertEquals(0, Prefs.getRotationType(context));
		assertFalse(Prefs.getNightMode(context));
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		shadowOf(context).clearStartedServices();
		// Unticking and ticking screen-locked mode again records a fresh start of ScreenService
		// after the list was cleared.
		dialog.findViewById(R.id.check_ScreenLocked).performClick();
		dialog.findViewById(R.id.check_ScreenLocked).performClick();
		runStartedService();
		screen(Intent.ACTION_SCREEN_OFF);
		// In this mode data is off while the screen is off and comes back when the user unlocks.
		assertFalse(telephony.isDataEnabled());
		screen(Intent.ACTION_USER_PRESENT);
		assertTrue(telephony.isDataEnabled());
	}

	/**
	 * Sets the night window to clock times the given minutes from now, for example from 2 to 62
	 * minutes ahead.
	 */
	private void nightWindow(int fromMinutes, int toMinutes) {
		int[] from = Phone.clock(fromMinutes), to = Phone.clock(toMinutes);
		new SaverTime(context).setFrom(from[0], from[1]);
		new SaverTime(context).setTo(to[0], to[1]);
	}

	@Test
	public void nightModeTurnsDataOffAndPausesSwitchingUntilItsEnd() {
		nightWindow(2, 62);
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SimpleSwitch).performClick();
		dialog.findViewById(R.id.check_NightMode).performClick();
		// Both the rotation alarm and the alarm for the night's start are pending.
		assertEquals(2, Phone.alarms(context).getScheduledAlarms().size());
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
		assertTrue(Phone.nextAlarm(context).startsWith("RepeaterNightDone TIMERFROM"));
		// At the night's start data goes off and only one alarm stays pending, so rotation is
		// paused.
		assertEquals(1, Phone.alarms(context).getScheduledAlarms().size());
		assertFalse(telephony.isDataEnabled());
		// The night ends 60 minutes after it began, which puts data back on and reschedules
		// rotation next to the night alarm.
		assertEquals("RepeaterNightDone TIMERTO 60", Phone.nextAlarm(context));
		assertTrue(telephony.isDataEnabled());
		assertEquals(2, Phone.alarms(context).getScheduledAlarms().size());
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
	}

	@Test
	public void smartSwitchingResumesAtTheNightsEndUntilTheScreenIsUnlocked() {
		nightWindow(2, 62);
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SmartSwitch).performClick();
		dialog.findViewById(R.id.check_NightMode).performClick();
		assertTrue(Phone.nextAlarm(context).startsWith("RepeaterNightDone TIMERFROM"));
		// At the night's start smart mode stops its ScreenService.
		assertEquals(ScreenService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		shadowOf(context).clearStartedServices();
		assertTrue(Phone.nextAlarm(context).startsWith("RepeaterNightDone TIMERTO"));
		// At the night's end two alarms are pending again and ScreenService is started anew. With
		// the keyguard locked, rotation runs until the user unlocks, and then one alarm is left.
		assertEquals(2, Phone.alarms(context).getScheduledAlarms().size());
		runStartedService();
		screen(Intent.ACTION_USER_PRESENT);
		assertEquals(1, Phone.alarms(context).getScheduledAlarms().size());
		assertTrue(telephony.isDataEnabled());
	}

	@Test
	public void nightModeTickedInsideTheWindowPausesAtOnce() {
		// The window from 60 minutes ago to 60 minutes ahead already holds the current time.
		nightWindow(-60, 60);
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SimpleSwitch).performClick();
		dialog.findViewById(R.id.check_NightMode).performClick();
		// Simple mode is postponed and data goes off at once, without waiting for a start alarm.
		assertTrue(ShadowToast.showedToast(context.getString(R.string.rot_simplepostponed)));
		assertFalse(telephony.isDataEnabled());
		assertTrue(Phone.nextAlarm(context).startsWith("RepeaterNightDone TIMERTO"));
		assertTrue(telephony.isDataEnabled());
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));
	}

	@Test
	public void nightWindowAcrossMidnightHoldsTheTimesBetweenFromAndTo() {
		// From one minute ago to two minutes ago, the window wraps round through midnight and
		// covers all of the day but one minute, so it holds now.
		nightWindow(-1, -2);
		assertTrue(new SaverTime(context).inBetween());
		// From one minute ahead to one minute ago, the window wraps and leaves out only the
		// minutes around now.
		nightWindow(1, -1);
		assertFalse(new SaverTime(context).inBetween());
		nightWindow(-1, 1);
		assertTrue(new SaverTime(context).inBetween());
	}

	/**
	 * Selecting a spinner entry opens a time picker. The helper sets the time on the latest dialog
	 * and confirms it with the positive button.
	 */
	private void pick(Spinner spinner, int entry, int hour, int minute) {
		spinner.setSelection(entry);
		idleMainLooper();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void nightTimesPickedInTheSpinnerAreSavedShownCorrectedAndRescheduled() {
		nightWindow(120, 180);
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SmartSwitch).performClick();
		dialog.findViewById(R.id.check_NightMode).performClick();
		shadowOf(context).clearStartedServices();
		Spinner spinner = dialog.findViewById(R.id.spinner_nightMode);
		int[] from = Phone.clock(150);
		// Entries 1 and 2 are picked with the same time, 150 minutes from now.
		pick(spinner, 1, from[0], from[1]);
		pick(spinner, 2, from[0], from[1]);
		// An equal start and end are corrected by moving the end one minute later, wrapping past
		// midnight (mod 24 * 60).
		assertTrue(ShadowToast.showedToast(context.getString(R.string.dialog_values_corrected)));
		SaverTime saved = new SaverTime(context);
		assertEquals(from[0] * 60 + from[1], saved.timeFrom.hour * 60 + saved.timeFrom.minute);
		assertEquals((from[0] * 60 + from[1] + 1) % (24 * 60), saved.timeTo.hour * 60 + saved.timeTo.minute);
		assertEquals(saved.getFromTo(), spinner.getSelectedItem().toString());
		runStartedService();
		assertEquals(context.getString(R.string.rot_smartwillstart), ShadowToast.getTextOfLatestToast());
		// The night starts 150 minutes from now, and the end alarm follows one minute after it.
		assertEquals("RepeaterNightDone TIMERFROM 150", Phone.nextAlarm(context));
		assertEquals("RepeaterNightDone TIMERTO 1", Phone.nextAlarm(context));

		pick(spinner, 1, 14, 59);
		pick(spinner, 2, 14, 59);
		assertEquals("14:59 - 15:00", spinner.getSelectedItem().toString());
		// The end is picked first here, and the corrected end is still one minute past the start:
		// 23:59 gives 00:00.
		pick(spinner, 2, 23, 59);
		pick(spinner, 1, 23, 59);
		assertEquals("23:59 - 00:00", spinner.getSelectedItem().toString());
	}

	@Test
	public void afterBootTheChosenModesAndItemsStartAgain() {
		nightWindow(120, 180);
		Prefs.setRotationType(context, Setauto.ROTSIMPLE);
		Prefs.setNightMode(context, true);
		Prefs.setAddApnSwitchToNotify(context, true);
		Prefs.setAddDataSwitchToNotify(context, true);
		Prefs.setAdd2G3GSettingsToNotify(context, true);
		// A boot broadcast restores simple mode with night mode on, two alarms and the three
		// notification items.
		screen(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(2, Phone.alarms(context).getScheduledAlarms().size());
		assertEquals(3, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("RepeaterDone BOTHAPN 1", Phone.nextAlarm(context));

		Prefs.setRotationType(context, Setauto.ROTSMART);
		// With smart mode chosen, boot starts ScreenService instead.
		screen(Intent.ACTION_BOOT_COMPLETED);
		runStartedService();
	}

	@Test
	public void afterTheTrialTheModesAreSwitchedOffAndRefused() {
		int id = widgets.createWidget(Setauto.class, R.layout.main);
		MyDialog dialog = settings();
		dialog.findViewById(R.id.check_SimpleSwitch).performClick();
		// During the trial, starting a mode toasts the remaining 12 hours.
		assertTrue(ShadowToast.showedToast(context.getString(R.string.trial_notexpired) + "12 h.\n" + context.getString(R.string.trial_market)));
		assertEquals("Simple 1,10", title(id));

		ShadowSystemClock.advanceBy(Duration.ofHours(12));
		// With the clock 12 hours on, the next pending alarm is delivered. It leaves A preferred,
		// no alarms pending and the widget off.
		Phone.alarms(context).fireAlarm(Phone.alarms(context).peekNextScheduledAlarm());
		idleMainLooper();
		assertEquals("0A", ApnManager.getPrefferedApn(context, false));
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		assertEquals(context.getString(R.string.setauto_rotateoff), title(id));
		dialog.findViewById(R.id.check_SmartSwitch).performClick();
		// After the trial smart mode cannot be ticked and the rotation type stays 0. A widget tap
		// also starts nothing.
		assertFalse(((CheckBox) dialog.findViewById(R.id.check_SmartSwitch)).isChecked());
		assertEquals(0, Prefs.getRotationType(context));
		tap(id);
		assertEquals(context.getString(R.string.setauto_rotateoff), title(id));
		assertTrue(Phone.alarms(context).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(context).getNextStartedService());
	}
}
