/*
 * Builds and posts status-bar notifications through the system NotificationManager. Each one uses
 * a custom RemoteViews body from R.layout.notify, with title and message colors from bwColor. The
 * rating and expiry prompts open a market URI from Prefs and dismiss themselves on tap. The APN,
 * data and 2G/3G notifications stay until cancelNotification is called with their id. The APN and
 * data taps go as broadcasts to NotifyReceiver, told apart only by the intent data. Every post
 * uses a fixed id, so calling a method again replaces its earlier notification instead of adding
 * one.
 */
package vallanex.apnmaster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.widget.RemoteViews;

public class Notify {

	/**
	 * Returns the not_market string inside underline and color markup; both callers pass the
	 * result through Html.fromHtml, which turns the tags into styling.
	 */
	private static String gp (Context c) { // google play
		return "<u><font color='#99CC33'>" + c.getResources().getString(R.string.not_market) + "<font></u>";
	}

	/**
	 * Wraps s in a color tag; the tag becomes styling only after Html.fromHtml, and otherwise
	 * appears as literal text.
	 */
	private static String blue (String s) {
		return "<font color='#5894BC'>" + s + "</font>";
	}

	/**
	 * Picks one of four color resources: the black-and-white preference chooses the bw or wb pair,
	 * and title chooses entry 1 (title) or 2 (message). Example: preference true and title false
	 * gives notif_bw2.
	 */
	private static int bwColor(Context context, boolean title) {
		int i;
		if (Prefs.getBlackWhite(context))
			i = title? R.color.notif_bw1 : R.color.notif_bw2;
		else
			i = title? R.color.notif_wb1 : R.color.notif_wb2;
		return context.getResources().getColor(i);
	}

	/**
	 * Posts the auto-cancelling rating prompt under id 3, the value of RATE, so
	 * cancelNotification(context, RATE) removes it.
	 */
	public static final void off_rateapp(Context context) {
		Resources res = context.getResources();
		CharSequence txt_title = res.getString(R.string.not_doyoulike) + " " + blue(res.getString(R.string.app_name)) + " ?";
		CharSequence txt_message = res.getString(R.string.not_rateiton) + " " + gp(context);

		int icon = R.drawable.notify_rate;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
		remoteViews.setImageViewResource(R.id.ic_notify, icon);
		remoteViews.setTextColor(R.id.title, bwColor(context, true));
		remoteViews.setTextColor(R.id.message, bwColor(context, false));
		remoteViews.setTextViewText(R.id.title,  Html.fromHtml(txt_title + ""));
		remoteViews.setTextViewText(R.id.message, Html.fromHtml(txt_message + ""));
		long when = System.currentTimeMillis() ;
		// Adding returnSpace to the Spanned turns it into a plain String, so the ticker keeps the
		// parsed text but loses the blue color; the trailing space alternates between calls.
		Notification notification = new Notification(icon, Html.fromHtml(txt_title + "") + Prefs.returnSpace(context), when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = remoteViews;

		// FULLVERSION decides which market URI the tap opens: FULL when true, TRIAL otherwise.
		String s = Prefs.FULLVERSION ? Prefs.FULL : Prefs.TRIAL;

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		notification.contentIntent = pi;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(3, notification);
	}


	/**
	 * Posts the auto-cancelling expiry notice under id 2 (EXPIR); unlike the rating prompt, its
	 * tap always opens the FULL URI whatever FULLVERSION holds.
	 */
	public static final void off_expiration(Context context) {
		Resources res = context.getResources();
		int icon = R.drawable.notify_down;
		CharSequence txt_title = res.getString(R.string.not_expir);
		CharSequence txt_message = res.getString(R.string.not_get) + " " + blue(res.getString(R.string.app_name) + "+ ") + res.getString(R.string.not_from) + " " + gp(context);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
		remoteViews.setTextColor(R.id.title, bwColor(context, true));
		remoteViews.setTextColor(R.id.message, bwColor(context, false));
		remoteViews.setImageViewResource(R.id.ic_notify, icon);
		// The title has no markup, so it is set as is; only the message, which carries blue() and
		// gp() tags, goes through Html.fromHtml.
		remoteViews.setTextViewText(R.id.title,  txt_title);
		remoteViews.setTextViewText(R.id.message, Html.fromHtml(txt_message + ""));
		long when = System.currentTimeMillis(); 
		Notification notification = new Notification(icon, txt_title + Prefs.returnSpace(context), when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = remoteViews;
		
		final String uriString = Prefs.FULL;
		
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pi;
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(2, notification);

	}

	
	
	
	/**
	 * Ids shared by the posting and cancelling code; the two prompts above use the literals 2 and
	 * 3, which match EXPIR and RATE.
	 */
	public static final int SWITCHAPN = 1;	
	public static final int EXPIR = 2;
	public static final int RATE = 3;
	public static final int SWITCHDATA = 4;
	public static final int SWITCH2G3G = 5;
	
	public static final void cancelNotification(Context context,  final int notificationType) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.cancel(notificationType);
	}

	/**
	 * Posts or replaces the persistent APN notification. A null apnname falls back to
	 * ApnManager.getLegacyApnName. When showTickertext is false the ticker is null; otherwise
	 * tickeEqualMessage chooses between the fixed not_n1msg text and the sentence naming the new
	 * APN.
	 */
	public static final void addApnSwitchToNotify(Context context, String apnname, boolean showTickertext, boolean tickeEqualMessage) {
		if (apnname == null)
			apnname = ApnManager.getLegacyApnName(context);
		Resources res = context.getResources();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
		CharSequence txt_title = res.getString(R.string.not_n1title) + ": " + apnname;
		CharSequence txt_message =  res.getString(R.string.not_n1msg);
		CharSequence sequence = res.getString(R.string.apnm_apnischangedto) + " " + apnname;
		CharSequence tickerText = tickeEqualMessage ? txt_message :  sequence;
		remoteViews.setImageViewResource(R.id.ic_notify, R.drawable.notify_apn);
		remoteViews.setTextViewText(R.id.title,  txt_title);
		remoteViews.setTextViewText(R.id.message, txt_message);
		remoteViews.setTextColor(R.id.title, bwColor(context, true));
		remoteViews.setTextColor(R.id.message, bwColor(context, false));
		long when = System.currentTimeMillis(); 
		Notification notification = new Notification(R.drawable.notify_apn, showTickertext? tickerText : null, when);
		// ONGOING_EVENT plus NO_CLEAR keep it through the user's clear-all, so only
		// cancelNotification(context, SWITCHAPN) removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentView = remoteViews;

		// NotifyReceiver checks for the data value "apn". That value also keeps this PendingIntent
		// apart from the data toggle's, which also uses request code 0, because intent data counts
		// when PendingIntents are matched.
		Intent i = new Intent(context, NotifyReceiver.class).setData(Uri.parse("apn"));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		notification.contentIntent = pi;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(SWITCHAPN, notification);
	}

	/**
	 * Posts or replaces the persistent mobile-data notification; its text reflects the data state
	 * read now, so it must be posted again after the state changes.
	 */
	public static final void addDataSwitchToNotify(Context context, boolean showTickertext, boolean tickeEqualMessage) {
		Resources res = context.getResources();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);

		boolean b = DataSwitch.getDataStatus(context);
		CharSequence sequence  = (b ? res.getString(R.string.data_enabl) : res.getString(R.string.data_disabl)) + res.getString(R.string.data_mdata);

		CharSequence txt_title =  res.getString(R.string.not_n2title);
		// The message names the opposite of the current state: data on picks not_off and data off
		// picks not_on. The ticker sentence describes the state itself.
		CharSequence txt_message = b ? res.getString(R.string.not_off) : res.getString(R.string.not_on);
		CharSequence tickerText = tickeEqualMessage ? txt_message : sequence;

		remoteViews.setImageViewResource(R.id.ic_notify, R.drawable.notify_data);
		remoteViews.setTextViewText(R.id.title,  txt_title);
		remoteViews.setTextViewText(R.id.message, txt_message);
		remoteViews.setTextColor(R.id.title, bwColor(context, true));
		remoteViews.setTextColor(R.id.message, bwColor(context, false));
		// The extra 100 ms gives this notification a later timestamp than an APN notification
		// built at the same moment.
		long when = System.currentTimeMillis() + 100L; 
		Notification notification = new Notification(R.drawable.notify_data, showTickertext ? tickerText : null, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentView = remoteViews;

		Intent i = new Intent(context, NotifyReceiver.class).setData(Uri.parse("data"));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		notification.contentIntent = pi;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(SWITCHDATA, notification);
	}
	
	/**
	 * Posts or replaces the persistent 2G/3G notification. Its tap opens network settings through
	 * an explicit component in com.android.phone.
	 */
	public static final void add2G3GSwitchToNotify(Context context, boolean showTickertext) {
				
		Resources res = context.getResources();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);

		CharSequence txt_title =  res.getString(R.string.not_n3title);
		String txt_message = res.getString(R.string.not_n3msg);

		remoteViews.setImageViewResource(R.id.ic_notify, R.drawable.notify_2g3g);
		remoteViews.setTextViewText(R.id.title,  txt_title);
		remoteViews.setTextViewText(R.id.message, txt_message);
		remoteViews.setTextColor(R.id.title, bwColor(context, true));
		remoteViews.setTextColor(R.id.message, bwColor(context, false));
		
		long when ;
		// The timestamp is not the current time but an extreme value chosen by API level:
		// Long.MIN_VALUE + 1 from Gingerbread (API 9) on, Long.MAX_VALUE before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			when = Long.MIN_VALUE + 1; 
		else
			when = Long.MAX_VALUE;
		Notification notification = new Notification(R.drawable.pixel, showTickertext ? txt_message : null, when);
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentView = remoteViews;

		Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);

		// Setting the component skips normal resolution of the action, so the tap works only where
		// this activity exists.
		ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.Settings");
		intent.setComponent(cn);

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pi;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.notify(SWITCH2G3G, notification);
		
		
		
	}

}
