/*
 * Shows a help screen: it fills in the title, the installed version name and a coloured changelog
 * from string resources and inline HTML, and makes the whole layout a tap target. A tap, or
 * opening the options menu, closes the screen. A tap also shows a toast and opens a store page for
 * another app in a new task. Small helpers wrap text in HTML font tags of fixed colours, which
 * Html.fromHtml turns into styled text.
 */
package vallanex.apnmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Help extends Activity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView jumpTitle = (TextView) findViewById(R.id.jump_title);
		TextView jumpVersion = (TextView) findViewById(R.id.jump_version);
		TextView jumpH1 = (TextView) findViewById(R.id.jump_header1);
		TextView jumpM1 = (TextView) findViewById(R.id.jump_message1);
		
		
		// Names of the widgets and of the settings screen are read from string resources and woven
		// into the help text below.
		Resources res=getResources();
		String APPNAME = res.getString(R.string.app_name);
		String SWITCHAPN = res.getString(R.string.setapn);
		String SWITCHDATA = res.getString(R.string.setdata);
		String ROTATION = res.getString(R.string.setauto);
		String SETTINGS = res.getString(R.string.settings);
		
		
		// Html.fromHtml makes the font tags from w take effect; plain text would show the tags
		// literally.
		jumpTitle.setText(Html.fromHtml(w(APPNAME)));
		// versionName falls back to 'version ?' when the package lookup fails.
		jumpVersion.setText("Version " + versionName(this));
		
		
		
		String UHDR = w("Changes in version 4.x");
		jumpH1.setText(Html.fromHtml(UHDR)); 
		
		{
			// Changelog entries are separated by double line breaks and show their version numbers
			// in white.
			String m1 = "* " + w("4.1") + " - switch Data On/Off widget bug fixed<br/><br/>* " + w("4.0") + " - redirect to app 'APN Check' on Play when widget switch APN is selected on Android 3+<br/><br/>" + w("NOTE: ") + " Google doesn not support changing APN for Android 3+ and 'APN Check' has ambitions to substitute this feature"
						+ ""; 
		
		jumpM1.setText(Html.fromHtml(m1));
		} 
		String U0 = ""; 
		
		// Each line pairs a widget name in white with its role in blue, joined by HTML line
		// breaks.
		U0 =
			w(SWITCHAPN) + " is " + b("widget") + " for switching APN" + "<br/>" +
			w(SWITCHDATA) + " is " + b("widget") + " for switching Data" + "<br/>" +
			w(ROTATION) + " is " + b("widget") + " for start/stop self-activating switching" + "<br/>" +
			w(SETTINGS) + " is " + b("app") + " for configuration";
		
		
		
		String UTXT = ""; 
		// Describes the simple, smart, night and screen-locked modes, with each rotation mode's
		// heading coloured like the word Simple or Smart in the first line.
		UTXT = 
			"* " + w("Switching Start/Stop") + " - widget to start/stop " + o("Simple") + " or " + r("Smart") + " switching" + " - depends on what is checked in Settings" +
			"<br/><br/>" +
			o("1) Simple APN & Data switch") + 
			"<br/>* all APNs are automaticaly one by one set as active for defined time, then mobile data connection is switched off for defined time" +
			"<br/>* " + w("start immediately and run until it is manually deactivated by Switching widget or in Settings") +
			"<br/><br/>" + 
			r("2) Smart APN & Data switch") + 
			"<br/>* all APNs are automaticaly one by one set as active for defined time, then mobile data connection is switched off for defined time" + 
			"<br/>* " + w("start to run when screen is switched OFF and stop run when screen is unlocked") +
			"<br/><br/>" + 
			w("3) Night mode") + 
			"<br/>* to switch data OFF  in defined interval, e.g. during night time" +
			"<br/>* " + w("at the begining of interval:") + " data connection is switched OFF once and Simple/Smart switching is paused" + 
			"<br/>* " + w("at the end of interval:") + " data connection is switched ON and Simple/Smart switching will continue" +
			"<br/>* " + w("during night mode:") + " if data are being switched ON manually/by other app, this app will not switch data OFF back again" +
			"<br/><br/>" + 
			w("4) Screen locked") + 
			"<br/>* to switch data OFF while screen is turned off and switch data ON when screen is unlocked";
			
			
		// Tips are appended one at a time, each followed by a blank line of two breaks.
		String UHDR2 = w("Tip 1)") + " To be " + g("synchronized") + " and " + b("save battery power") + ": Set 1 min period for One APN duration timer and 10 min for DATA OFF duration timer";
		UHDR2 = UHDR2 + "<br/><br/>";
 
		
		
		UHDR2 = UHDR2 +
		w("Tip 2)") + " To have apn name's first letter on widget icon: Put '@' at the beginning of apn name (e.g. " + w("@") + "Exchange).";
		UHDR2 = UHDR2 + "<br/><br/>";

		UHDR2 = UHDR2 +
		w("Tip 3)") + " To exclude some APN from switching: Add '!' at the end of apn name (e.g. Test APN" + w("!") + ").";

		UHDR2 = UHDR2 + "<br/><br/>";

		 UHDR2 = UHDR2 +
				w("Tip 4)") + " To add widget to home screen: Long touch an empty area on home screen, select Widgets from pop-up menu, select desired widget icon.";
		 
		UHDR2 = UHDR2 +  "<br/><br/>";
		
		 UHDR2 = UHDR2 +	"(c) author@mail.example";
		
		UHDR2 = UHDR2 + "<br/>";
		
	
		LinearLayout helpLayout = (LinearLayout) findViewById(R.id.help_layout);
		LinearLayout helpScroll = (LinearLayout) findViewById(R.id.help_scroll);
		// Both the outer layout and the scrolling content take clicks, so a tap anywhere on the
		// text reaches onClick.
		helpLayout.setOnClickListener(this);
	helpScroll.setOnClickListener(this);
		
		
	}

	/**
	 * Colour helpers: each returns its argument wrapped in a font tag. The text is not escaped, so
	 * any HTML inside it stays markup.
	 */
	private String g(String s) {
		return "<font color='#99CC33'>" + s + "</font>";
	}
	private String w(String s) {
		return "<font color='#FFFFFF'>" + s + "</font>";
	}
	
	private String r(String s) {
		return "<font color='#FF4444'>" + s + "</font>";
	}
	
	private String b(String s) {
		return "<font color='#5894BC'>" + s + "</font>";
	}
	
	
	private String o(String s) {
		return "<font color='#ffbb33'>" + s + "</font>";
	}
	
	/**
	 * Reads this package's versionName from PackageManager; the flags argument 0 asks for no extra
	 * package details.
	 */
	private String versionName(Context context) {
	    PackageManager manager = context.getPackageManager();
	    PackageInfo packageInfo;
		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "version ?";
		}
	    return packageInfo.versionName;
	}

	/**
	 * onBackPressed runs first, so the screen is already finishing while the toast and the store
	 * intent are issued. NEW_TASK starts the store activity outside this task.
	 */
	public void onClick(View v) {
		onBackPressed();
		
		Toast.makeText(this, "Try - APN Change - new app for changing APN setting", Toast.LENGTH_LONG).show();
		
		String PLAY = "market://details?id=vallanex.apnname.trial";	
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown; the menu key closes the screen instead.
		onBackPressed();
		return false;
	}

}
