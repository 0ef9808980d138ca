/*
 * Activity for the app's settings screen. onCreate reads every option from Prefs into color and
 * font icon buttons, checkboxes, two period seekbars, a night-time spinner and a black/white icon
 * row, and attaches this class as the listener for all of them. The listeners write each change
 * back to Prefs, then refresh widgets (Alfa, Setauto, Setdata) or notifications (Notify), or start
 * and stop Repeater, RepeaterNight and ScreenService. The shared flag checkButonsAreReady is
 * lowered whenever a checkbox is changed from code, so onCheckedChanged ignores those changes and
 * only user taps are acted on. The scroll offset is saved in onPause and restored at the end of
 * onCreate.
 */
package vallanex.apnmaster;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.regex.Pattern;

public class MyDialog extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Number of fonts and colors. The parallel arrays below are indexed by the same 0..4 position,
	 * so the stored prefsFont and prefsColor must stay in that range.
	 */
	private static final int apnfonts = 5, apncolors = 5;
	/**
	 * Entry i of each array belongs to color button i or font button i. resFontLetter[i] is the
	 * letter drawn on color button i, and resIconColor[i] is its background drawable.
	 */
	private static final int[] resButtonColor = new int[]{R.id.btn_color_1, R.id.btn_color_2, R.id.btn_color_3, R.id.btn_color_4, R.id.btn_color_5};
	private static final int[] resButtonFont = new int[]{R.id.btn_font_1, R.id.btn_font_2, R.id.btn_font_3, R.id.btn_font_4, R.id.btn_font_5};
	private static final int[] resIconColor = new int[]{R.drawable.color_1, R.drawable.color_2, R.drawable.color_3, R.drawable.color_4, R.drawable.color_5};
	private static final String[] resFontName = new String[]{"Droid Serif", "Droid Sans", "Arial Black", "Arial Bold", "Outlines"};
	private static final String[] resFontLetter = new String[]{"1", "2", "3", "A", "Z"};
	/**
	 * Scale factors applied to the icon's height in buildFont. The selected color is drawn at 1.25
	 * and the others at 0.83333, so a 72 px icon becomes 90 px or (int)59.99976 = 59 px.
	 */
	private static final float icnSizeLarge = 1.25f;
	private static final float icnSizeSmall = 0.83333f;
	/**
	 * Cached copies of the stored prefs. buildFont reads prefsFont for every icon it draws, and
	 * prefsColor marks which color button is shown large.
	 */
	private int prefsFont, prefsColor;
	private ImageView[] btnColor = new ImageView[apncolors];
	private RadioButton[] btnFont = new RadioButton[apnfonts];
	private CheckBox checkNotif, checkTitle, checkSimpleSwitch, checkSmartSwitch, checkNightMode, checkScreenLocked, checkAddApnSwitchToNotify, checkAddDataSwitchToNotify, checkAdd2G3GSettingsToNotify;
	private SeekBar seekbarApn, seekbarData;
	private TextView periodApnText, periodDataText, selectedFontName;
	private String txtSelectedFont;
	private LinearLayout layoutSimpleSwitch, layoutSmartSwitch, layoutNightMode, layoutScreenLocked, layoutBottom, layoutBlackWhite;
	ImageView btnBlackWhite;
	private TextView txtBlackWhite;
	private ScrollView scrollView;
	private MyTimer timerApn, timerData;
	private Spinner timeSpinner;
	private ArrayAdapter<CharSequence> adapterForSpinner;
	/**
	 * While false, onCheckedChanged returns at once. Checkboxes set from code therefore write no
	 * prefs and start no services. It starts false, so every setChecked in onCreate before it is
	 * raised is ignored.
	 */
	private Boolean checkButonsAreReady = false;
	/**
	 * Offset read from Prefs in onCreate and applied once the scroll view has been laid out.
	 */
	private int scrollViewY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Prefs.openHelpOnce(this);
		setContentView(R.layout.dialog);
		// Must be read before the color icons are built, because buildFont draws the letter in the
		// font at index prefsFont.
		prefsFont = Prefs.getFont(MyDialog.this);
		prefsColor = Prefs.getColor(MyDialog.this);
		/** app name in the title */
		TextView appname = (TextView) findViewById(R.id.app_name);
		appname.setText(Html.fromHtml(appname.getText() + " " + "<font color='#5894BC'>" + (Prefs.FULLVERSION ? "Pro" : "Lite</font>")));
		/** buttons color */
		for(int i=0 ; i<=apncolors-1 ; i++) {
			btnColor[i] = (ImageView) findViewById(resButtonColor[i]);
			btnColor[i].setImageBitmap(buildFont(resFontLetter[i], MyDialog.this,i,icnSizeSmall));
			btnColor[i].setOnClickListener(this);
		}
		/** set selected color large one */
		btnColor[prefsColor].setImageBitmap(buildFont(resFontLetter[prefsColor], MyDialog.this,prefsColor,icnSizeLarge));
		/** buttons font */
		txtSelectedFont = getResources().getString(R.string.dialog_select_font) + "\n";
		selectedFontName = (TextView) findViewById(R.id.txt_fontName);
		selectedFontName.setText(txtSelectedFont + resFontName[Prefs.getFont(MyDialog.this)]);
		for(int i=0 ; i<=apnfonts-1 ; i++) {
			btnFont[i] = (RadioButton) findViewById(resButtonFont[i]);
			btnFont[i].setOnCheckedChangeListener(this);
		}
		/** set selected font */
		btnFont[prefsFont].setChecked(true);
		/** antiLoop of onCheckedChangeListener */
		checkButonsAreReady = false;
		/** check boxes */
		checkNotif = (CheckBox) findViewById(R.id.btn_checkNotif);
		// The listener is attached before setChecked, but the flag is still false, so loading the
		// saved value does not write it back.
		checkNotif.setOnCheckedChangeListener(this);
		checkNotif.setChecked(Prefs.getNotif(MyDialog.this));
		checkTitle = (CheckBox) findViewById(R.id.btn_checkTitle);
		checkTitle.setOnCheckedChangeListener(this);
		checkTitle.setChecked(Prefs.getTitle(MyDialog.this));
		/** seekbars for repeating application */
		timerApn = new MyTimer(MyDialog.this, MyTimer.APN);
		timerData = new MyTimer(MyDialog.this, MyTimer.DATA);
		periodApnText = (TextView) findViewById(R.id.periodApnText);
		periodApnText.setText(timerApn.getSeekTime());
		seekbarApn = (SeekBar) findViewById(R.id.periodApnTime);
		seekbarApn.setOnSeekBarChangeListener(this);
		// Timer indexes are shown shifted by 2. Stored index 5 appears as progress 7.
		// onProgressChanged keeps user moves within 2..25, so only indexes 0..23 are ever written
		// back.
		seekbarApn.setMax(27);
		seekbarApn.setProgress(timerApn.getIndex()+2);
		periodDataText = (TextView) findViewById(R.id.periodDataText);
		periodDataText.setText(timerData.getSeekTime());
		seekbarData = (SeekBar) findViewById(R.id.periodDataTime);
		seekbarData.setOnSeekBarChangeListener(this);
		seekbarData.setMax(27);
		seekbarData.setProgress(timerData.getIndex()+2);
		/** Setauto */
		checkSimpleSwitch = (CheckBox) findViewById(R.id.check_SimpleSwitch);
		checkSimpleSwitch.setOnCheckedChangeListener(this);
		// Both boxes come from one rotation-type pref (1 simple, 2 smart), so at most one of them
		// starts checked.
		checkSimpleSwitch.setChecked(Prefs.getRotationType(MyDialog.this)==Setauto.ROTSIMPLE);
		layoutSimpleSwitch = (LinearLayout) findViewById(R.id.layout_SimpleSwitch);
		layoutSimpleSwitch.setOnClickListener(this);
		layoutSimpleSwitch.setOnTouchListener(this);
		checkSmartSwitch = (CheckBox) findViewById(R.id.check_SmartSwitch);
		checkSmartSwitch.setOnCheckedChangeListener(this);
		checkSmartSwitch.setChecked(Prefs.getRotationType(MyDialog.this)==Setauto.ROTSMART);
		layoutSmartSwitch = (LinearLayout) findViewById(R.id.layout_SmartSwitch);
		layoutSmartSwitch.setOnClickListener(this);
		layoutSmartSwitch.setOnTouchListener(this);
		checkNightMode = (CheckBox) findViewById(R.id.check_NightMode);
		checkNightMode.setOnCheckedChangeListener(this);
		checkNightMode.setChecked(Prefs.getNightMode(MyDialog.this));
		layoutNightMode = (LinearLayout) findViewById(R.id.layout_NightMode);
		layoutNightMode.setOnClickListener(this);
		layoutNightMode.setOnTouchListener(this);
		checkScreenLocked = (CheckBox) findViewById(R.id.check_ScreenLocked);
		checkScreenLocked.setOnCheckedChangeListener(this);
		checkScreenLocked.setChecked(Prefs.getScreenLocked(MyDialog.this));
		layoutScreenLocked = (LinearLayout) findViewById(R.id.layout_ScreenLocked);
		layoutScreenLocked.setOnClickListener(this);
		layoutScreenLocked.setOnTouchListener(this);
		/** select time for Night Saver */
		adapterForSpinner = new ArrayAdapter<CharSequence>(this, R.layout.spinner_main);
		adapterForSpinner.setDropDownViewResource(R.layout.spinner_row);
        timeSpinner = (Spinner) findViewById(R.id.spinner_nightMode);
        timeSpinner.setAdapter(adapterForSpinner);
        // Fills the three spinner entries and selects entry 0 before the listener is attached. The
        // listener only opens a picker for entries 1 and 2.
        updateAdapter();
        timeSpinner.setOnItemSelectedListener(new nightSaverTimer());
        /** check boxes for add ApnSwitch and Data to notify bar */
        checkAddApnSwitchToNotify = (CheckBox) findViewById(R.id.btn_checkAddApnSwitchToNotify);
		checkAddApnSwitchToNotify.setOnCheckedChangeListener(this);
		checkAddApnSwitchToNotify.setChecked(Prefs.getApnSwitchToNotify(MyDialog.this));
		checkAddDataSwitchToNotify = (CheckBox) findViewById(R.id.btn_checkAddDataSwitchToNotify);
		checkAddDataSwitchToNotify.setOnCheckedChangeListener(this);
		checkAddDataSwitchToNotify.setChecked(Prefs.getDataSwitchToNotify(MyDialog.this));
		checkAdd2G3GSettingsToNotify = (CheckBox) findViewById(R.id.btn_checkAdd2G3GSwitchToNotify);
		checkAdd2G3GSettingsToNotify.setOnCheckedChangeListener(this);
		checkAdd2G3GSettingsToNotify.setChecked(Prefs.get2G3GSettingsToNotify(MyDialog.this));
		/** end antiLoop */
		checkButonsAreReady = true;
		/** BlackWhite icon */
		btnBlackWhite = (ImageView) findViewById(R.id.btn_BlackWhite);
		// Icon and label show the current pref; the layoutBlackWhite branch of onClick swaps both.
		btnBlackWhite.setImageResource(Prefs.getBlackWhite(MyDialog.this)
				 ? R.drawable.notify_ibw
				 : R.drawable.notify_iwb);
		txtBlackWhite = (TextView) findViewById(R.id.txt_BlackWhite);
		txtBlackWhite.setText(Prefs.getBlackWhite(MyDialog.this)
				 ? R.string.dialog_blackwhite
				 : R.string.dialog_whiteblack);
		layoutBlackWhite = (LinearLayout) findViewById(R.id.layout_BlackWhite);
		layoutBlackWhite.setOnClickListener(this);
		
		/** enable to follow the link */
		TextView dialogplay = (TextView) findViewById(R.id.dialog_play);
		dialogplay.setText(" " + getResources().getString(R.string.dialog_play));
		Pattern pattern = Pattern.compile("");
		// The link target is the store id for the Pro build or the Lite build, chosen by
		// Prefs.FULLVERSION.
		Linkify.addLinks(dialogplay, pattern, (Prefs.FULLVERSION ? Prefs.FULL : Prefs.TRIAL));
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		layoutBottom.setOnClickListener(this);
		
		/** return to previous position of Dialog Scroll View */
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// post defers the scroll until after the pending layout pass, when the content has a
		// height to scroll within.
		scrollViewY = Prefs.getScrollViewY(MyDialog.this);
		/** return to the same position of scroll view */
		scrollView.post(new Runnable() { 
		    public void run() { 
		    	scrollView.scrollTo( 0, scrollViewY);
		    } 
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/** save scroll view vertical position */
		Prefs.setScrollViewY(MyDialog.this,scrollView.getScrollY());
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Called each time the activity comes back after being stopped.
		Prefs.openOptionsMenu(MyDialog.this);
	}
	
	/** buttons actions */
	public void onClick(View v) {
		// Tapping anywhere on a row toggles its checkbox. The toggle then goes through
		// onCheckedChanged exactly like a direct tap.
		if(v == layoutSimpleSwitch)
			checkSimpleSwitch.toggle();
		else if(v == layoutSmartSwitch)
			checkSmartSwitch.toggle();
		else if(v == layoutNightMode)
			checkNightMode.toggle();
		else if(v == layoutScreenLocked)
			checkScreenLocked.toggle();
		else if (v == layoutBlackWhite) {
			// Icon and text are set to the opposite of the current pref before the pref is
			// inverted. All three reads must happen before setBlackWhite, or the UI and the pref
			// would disagree.
			btnBlackWhite.setImageResource(Prefs.getBlackWhite(MyDialog.this)
					 ? R.drawable.notify_iwb
					 : R.drawable.notify_ibw);
			txtBlackWhite.setText(Prefs.getBlackWhite(MyDialog.this)
					 ? R.string.dialog_whiteblack
					 : R.string.dialog_blackwhite);
			Prefs.setBlackWhite(MyDialog.this,!Prefs.getBlackWhite(MyDialog.this));
			/* refresh notifications */
			if(Prefs.getDataSwitchToNotify(MyDialog.this))			
				Notify.addDataSwitchToNotify(MyDialog.this, false, false);
			if(Prefs.getApnSwitchToNotify(MyDialog.this))
				Notify.addApnSwitchToNotify(MyDialog.this, null, false, false);
			if(Prefs.get2G3GSettingsToNotify(MyDialog.this))			
				Notify.add2G3GSwitchToNotify(MyDialog.this, false);
			return;
		}
		// Shrinks the previously selected color, enlarges the tapped one, saves it, refreshes the
		// Alfa and Setauto widgets and closes the screen.
		for(int i=0 ; i<=apncolors-1 ; i++)
			if (v == btnColor[i]) {
				btnColor[prefsColor].setImageBitmap(buildFont(resFontLetter[prefsColor], MyDialog.this,prefsColor,icnSizeSmall));
				btnColor[i].setImageBitmap(buildFont(resFontLetter[i], MyDialog.this,i,icnSizeLarge));
				Prefs.setColor(MyDialog.this,i);
				/** refresh widgets */
				Alfa.updateAppWidget(MyDialog.this, Alfa.NEWDESIGN);
				Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
				finish();
			}
		// The bottom row opens this activity's options menu, built by onCreateOptionsMenu.
		if(v == layoutBottom)
			/** show menu for this dialog */
			openOptionsMenu();
	}
	
	/** show the checkbox pressed while its row is touched */
	public boolean onTouch(View v, MotionEvent event) {
		// Mirrors the row's touch state onto its checkbox so the box looks pressed. Returning
		// false lets the row's click still reach onClick.
		if(v == layoutSimpleSwitch) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				checkSimpleSwitch.setPressed(true);
			else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)
				checkSimpleSwitch.setPressed(false);
		}
		if(v == layoutSmartSwitch) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				checkSmartSwitch.setPressed(true);
			else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)
				checkSmartSwitch.setPressed(false);
		}
		if(v == layoutNightMode) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				checkNightMode.setPressed(true);
			else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)
				checkNightMode.setPressed(false);
		}
		if(v == layoutScreenLocked) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				checkScreenLocked.setPressed(true);
			else if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL)
				checkScreenLocked.setPressed(false);
		}
		return false;
	}
	
	/** checkboxes actions */
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Ignores changes made from code while the flag is down.
		if(!checkButonsAreReady)
			return;
		if (b == checkNotif)
			Prefs.setNotif(MyDialog.this,checked);
		else if (b == checkTitle) {
			Prefs.setTitle(MyDialog.this,checked);
			/** refresh widgets */
			Alfa.updateAppWidget(MyDialog.this, Alfa.NEWDESIGN);
			Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
			Setdata.updateAppWidget(MyDialog.this,Setdata.NEWWIDGET);
		} else if(b == checkSimpleSwitch) {
			// Simple switch. Turning it on first passes a Trial.expired check; if that returns
			// true, all four mode boxes are cleared through uncheckAll and nothing is started.
			Prefs.setRotationType(MyDialog.this, checked? Setauto.ROTSIMPLE: Setauto.ROTISOFF);
			if (checked) {
				/** see if nag timer expired */
				if(Trial.expired(MyDialog.this,true)) {
					uncheckAll();
					return;
				}
				/** antiLoop of onCheckedChangeListener */
				checkButonsAreReady = false;
				checkSmartSwitch.setChecked(false);
				checkScreenLocked.setChecked(false);
				/** end antiLoop */
				checkButonsAreReady = true;
				Prefs.setScreenLocked(MyDialog.this,false);
				/** stop ScreenService */
				stopService(new Intent(MyDialog.this, ScreenService.class));
				Repeater.start(MyDialog.this,Repeater.START);
			}
				else
				Repeater.stop(MyDialog.this,false);
			/** refresh widgets */
			Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
		} else if(b == checkSmartSwitch) {
			// Smart switch uses the same exclusion as the simple switch. It stops Repeater and
			// starts ScreenService with a package-prefixed ".toast" extra set to true.
			Prefs.setRotationType(MyDialog.this, checked? Setauto.ROTSMART: Setauto.ROTISOFF);
			if (checked) {
				/** see if nag timer expired */
				if(Trial.expired(MyDialog.this,true)) {
					uncheckAll();
					return;
				}
				/** antiLoop of onCheckedChangeListener */
				checkButonsAreReady = false;
				checkSimpleSwitch.setChecked(false);
				checkScreenLocked.setChecked(false);
				/** end antiLoop */
				checkButonsAreReady = true;
				Prefs.setScreenLocked(MyDialog.this,false);
				/** stop Repeater and start ScreenService */
				Repeater.stop(MyDialog.this,false);
				startService(new Intent(MyDialog.this, ScreenService.class).
						putExtra(getPackageName() + ".toast", true));
			}
				else
				stopService(new Intent(MyDialog.this, ScreenService.class));
			/** refresh widgets */
			Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
		} else if(b == checkNightMode) {
			// Night mode clears only screen-locked, so it can run alongside either switch mode.
			// Turning it off passes the current notification pref to RepeaterNight.stop.
			Prefs.setNightMode(MyDialog.this,checked);
			if (checked) {
				/** see if nag timer expired */
				if(Trial.expired(MyDialog.this,true)) {
					uncheckAll();
					return;
				}
				/** antiLoop of onCheckedChangeListener */
				checkButonsAreReady = false;
				checkScreenLocked.setChecked(false);
				/** end antiLoop */
				checkButonsAreReady = true;
				/** cancel Screen Locked option */
				Prefs.setScreenLocked(MyDialog.this,false);
				RepeaterNight.start(MyDialog.this,RepeaterNight.STARTED_IN_CHECKEBOX);
			}
				else
					RepeaterNight.stop(MyDialog.this,Prefs.getNotif(MyDialog.this),RepeaterNight.STOPED_IN_DIALOG);
		} else if (b == checkScreenLocked) {
			// Screen-locked clears all three other modes and their prefs, stops both repeaters,
			// refreshes the Setauto widget and then starts ScreenService with the ".screenlocked"
			// extra.
			Prefs.setScreenLocked(MyDialog.this,checked);
			if (checked) {
				/** see if nag timer expired */
				if(Trial.expired(MyDialog.this,true)) {
					uncheckAll();
					return;
				}
				/** antiLoop of onCheckedChangeListener */
				checkButonsAreReady = false;
				checkSimpleSwitch.setChecked(false);
				checkSmartSwitch.setChecked(false);
				Prefs.setRotationType(MyDialog.this,Setauto.ROTISOFF);
				checkNightMode.setChecked(false);
				Prefs.setNightMode(MyDialog.this,false);
				/** end antiLoop */
				checkButonsAreReady = true;
				Repeater.stop(MyDialog.this,false);
				RepeaterNight.stop(MyDialog.this,false,RepeaterNight.STOPED_IN_DIALOG);
				Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
				startService(new Intent(MyDialog.this, ScreenService.class).
						putExtra(getPackageName() + ".screenlocked", true));
			} else
				stopService(new Intent(MyDialog.this, ScreenService.class));
			Prefs.setScreenLocked(MyDialog.this,checked);
		} else if (b == checkAddApnSwitchToNotify) {
			// Each of the three notification options cancels its own notification id when
			// unchecked: 1 for APN, 4 for data, 5 for 2G/3G.
			Prefs.setAddApnSwitchToNotify(MyDialog.this,checked);
			if (checked)
				Notify.addApnSwitchToNotify(MyDialog.this,null,true,true);
			else
				Notify.cancelNotification(MyDialog.this,Notify.SWITCHAPN);
		} else if (b == checkAddDataSwitchToNotify) {
			Prefs.setAddDataSwitchToNotify(MyDialog.this,checked);
			if (checked)
				Notify.addDataSwitchToNotify(MyDialog.this, true, true);
			else
				Notify.cancelNotification(MyDialog.this,Notify.SWITCHDATA);
		} else if (b == checkAdd2G3GSettingsToNotify) {
			Prefs.setAdd2G3GSettingsToNotify(MyDialog.this,checked);
			if (checked)
				Notify.add2G3GSwitchToNotify(MyDialog.this, true);
			else
				Notify.cancelNotification(MyDialog.this,Notify.SWITCH2G3G);
		} else
			for(int i=0 ; i<=apnfonts-1 ; i++)
				if ((b == btnFont[i]) & btnFont[i].isChecked()) {
					Prefs.setFont(MyDialog.this,i);
					prefsFont = i;
					selectedFontName.setText(txtSelectedFont + resFontName[i]);
					// prefsFont is updated first because changeFont and buildFont draw with it.
					changeFont();
					/** refresh widgets */
					Alfa.updateAppWidget(MyDialog.this, Alfa.NEWDESIGN);
					return;
				}
	}
	
	/** Uncheck automatically all Setauto Dialog checkboxes when needed */
	private void uncheckAll() {
		// Clears all four mode boxes with the flag down, so none of their handlers start or stop
		// anything.
		checkButonsAreReady = false;
		checkSimpleSwitch.setChecked(false);
		checkSmartSwitch.setChecked(false);
		checkNightMode.setChecked(false);
		checkScreenLocked.setChecked(false);
		checkButonsAreReady = true;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		/** check and reset bounds */
		if ((seekBar == seekbarApn) & fromUser) {
			if (progress < 2)
				seekbarApn.setProgress( progress = 2);
			else if(progress > 25)
				seekbarApn.setProgress(progress = 25);
			seekbarApn.setProgress(progress);
			timerApn.writeIndex(progress-2);
			periodApnText.setText(timerApn.getSeekTime());
		} else if ((seekBar == seekbarData) & fromUser) {
			if (progress < 2)
				seekbarData.setProgress( progress = 2);
			else if(progress > 25)
				seekbarData.setProgress(progress = 25);
			timerData.writeIndex(progress-2);
			periodDataText.setText(timerData.getSeekTime());
		}
	}
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	public void onStopTrackingTouch(SeekBar arg0) {
		// When the user lets go, the Setauto widget is refreshed if any rotation mode is on. In
		// simple-switch mode Repeater is also restarted so the new period applies.
		int rotationtype = Prefs.getRotationType(MyDialog.this);
		if(rotationtype > 0){
			/** refresh widgets */
			Setauto.updateAppWidget(MyDialog.this,Setauto.SKIP);
			if(rotationtype == Setauto.ROTSIMPLE)
				Repeater.start(MyDialog.this,Repeater.RESTART);
		}
	}
	
	/** redraw color buttons with the selected font */
	private void changeFont(){
		// Redraws every color button in the new font, keeping the selected color large.
		for(int i=0 ; i<=apncolors-1 ; i++)
			if(i != prefsColor)
				btnColor[i].setImageBitmap(buildFont(resFontLetter[i], MyDialog.this,i,icnSizeSmall));
			else
				btnColor[i].setImageBitmap(buildFont(resFontLetter[i], MyDialog.this,prefsColor,icnSizeLarge));
	}
	
	/** draw a color icon with a letter in the selected font */
	private Bitmap buildFont(String s, Context context, int color, float size) {
		// Asset path chosen by prefsFont, so an index outside 0..4 would throw
		// ArrayIndexOutOfBoundsException.
		final String[] FNTS={"f/f1.ttf","f/f2.ttf","f/f3.ttf","f/f4.ttf","f/f5.ttf"};
		// A mutable ARGB_8888 copy is made because the Canvas must draw onto the bitmap.
		Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), resIconColor[color]).copy(Bitmap.Config.ARGB_8888, true);
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		Typeface tf = Typeface.createFromAsset(context.getAssets(),FNTS[prefsFont]);
		// Text size and position are fractions of the icon height k. For k = 72 the normal fonts
		// get size 42 at (43, 50), and the outline font gets size 34 at (44, 45).
		float k = myBitmap.getHeight();
		paint.setAntiAlias(true);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);
		/** outline font has its own position and size */
		if (prefsFont==4) {
			final float zx=0.61111f, zy=0.625f, zsize=0.47222f;
			paint.setTextSize(k * zsize);
			myCanvas.drawText(s, k * zx, k * zy, paint);
		} else {
			final float zx=0.59722f, zy=0.69444f, zsize=0.58333f;
			paint.setTextSize(k * zsize);
			myCanvas.drawText(s, k * zx, k * zy, paint);
		}
		/** resize icon */
		int s2 = (int)(k * size);
		return Bitmap.createScaledBitmap(myBitmap, s2, s2, true);
	}
	
	/** update After-From-To text */
	private void updateAdapter() {
    	// Rebuilds the spinner from the saved night window. Entry 0 is the underlined from-to
    	// summary, entry 1 the start and entry 2 the end. Selecting 0 keeps the summary showing.
    	SaverTime saverTime = new SaverTime(MyDialog.this);
    	adapterForSpinner.clear();
    	adapterForSpinner.add(Html.fromHtml("<u>" + saverTime.getFromTo() + "</u>"));
    	adapterForSpinner.add(saverTime.getFrom() + " ...");
    	adapterForSpinner.add(saverTime.getTo() + " ...");
    	timeSpinner.setSelection(0);
	}
	
	/** time spinner listener */
	private class nightSaverTimer implements AdapterView.OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	      // Entries 1 and 2 open the time picker with that dialog id. Resetting to 0 lets the same
	      // entry be picked again, since a spinner does not report a selection that did not
	      // change.
	      if ((pos == 1) | (pos == 2))
	    	  showDialog(pos);
	      timeSpinner.setSelection(0);
	    }
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
	/** initialize two instances of timer Dialog */
	protected Dialog onCreateDialog(int id) {
	    // Managed dialogs are created once per id and then reused. Both pickers use 24-hour mode
	    // and start at the saved from or to time.
	    Dialog dialog = null;
	    SaverTime saverTime = new SaverTime(MyDialog.this);
	    switch(id) {
	    case 1:
	    	dialog = new TimePickerDialog(MyDialog.this, mTimeSetListenerFrom, saverTime.timeFrom.hour, saverTime.timeFrom.minute, true);
	        break;
	    case 2:
	    	dialog = new TimePickerDialog(MyDialog.this, mTimeSetListenerTo, saverTime.timeTo.hour, saverTime.timeTo.minute, true);
	        break;
	    default:
	    }
	    return dialog;
	}
	
	 /** the callback received when the user "sets" the time in the dialog */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerFrom = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// true marks the start of the night window; updateAdapter then refreshes the summary
			// text.
			checkAndSaveTimers(true, hour, minute);
			updateAdapter();
	    }
	};

	 /** the callback received when the user "sets" the time in the dialog */
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTo = new TimePickerDialog.OnTimeSetListener() {
	   public void onTimeSet(TimePicker view, int hour, int minute) {
		   // false marks the end of the night window.
		   checkAndSaveTimers(false, hour, minute);
		   updateAdapter();
	   }
	};
	
	/** correct the illegal values of time and save it */
	private void checkAndSaveTimers(boolean timerID, int hour, int minute) {
	   	// Saves the chosen time. If sameValuesCorrected reports a correction, a toast tells the
	   	// user. While night mode is on, RepeaterNight is restarted with 1 so the new window takes
	   	// effect.
	   	SaverTime saverTime = new SaverTime(MyDialog.this);
	   	if (timerID)
   	   		saverTime.setFrom(hour,minute);
	   else
   	   		saverTime.setTo(hour,minute);
   	   if(saverTime.sameValuesCorrected())
   		   Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.dialog_values_corrected), Toast.LENGTH_SHORT).show();
   	   Context context = getBaseContext();
   	   if(Prefs.getNightMode(context))
   		   RepeaterNight.start(context,RepeaterNight.STARTED_IN_SPINNER);
	}
	
	/**
	 * Item ids 0..3 match the cases in onOptionsItemSelected. The buy item (id 3) is added only in
	 * the Lite build.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	   super.onCreateOptionsMenu(menu);
	   menu.add(0, 0, 1, getResources().getString(R.string.menu_help)).
	   setIcon(R.drawable.menu_help);
	   menu.add(0, 1, 2, getResources().getString(R.string.menu_email)).
	   setIcon(R.drawable.menu_email);
	   menu.add(0, 2, 3, getResources().getString(R.string.menu_thisapp)).
	   setIcon(R.drawable.menu_rate);
	   if(!Prefs.FULLVERSION)
		   menu.add(0, 3, 4, getResources().getString(R.string.menu_buyapp)).
		   setIcon(R.drawable.menu_play);
	   return true;
	}
	 
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Id 2 opens the store page for this build; id 3 falls to default and always opens the Pro
	   // store page.
	   switch (item.getItemId()) {
	   case 0:
	      Prefs.openHelp(MyDialog.this);
	      break;
	   case 1:
		   Prefs.openEmail(MyDialog.this);
	      break;
	   case 2:
	      Toast.makeText(MyDialog.this, getResources().getString(R.string.menu_thisapp_toast), Toast.LENGTH_LONG).show();
	      Prefs.openMarket(MyDialog.this,Prefs.FULLVERSION ? Prefs.FULL: Prefs.TRIAL);
	      break;
	   default:
		      Toast.makeText(MyDialog.this, getResources().getString(R.string.menu_buyapp_toast), Toast.LENGTH_LONG).show();
		      Prefs.openMarket(MyDialog.this,Prefs.FULL);
		      break;	      
	   }
	   return true;
	}
}
