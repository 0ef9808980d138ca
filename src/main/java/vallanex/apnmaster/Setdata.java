/*
 * Runs the data on/off widget. Each action code maps in the switch to one DataSwitch call, and the
 * state that call returns picks the icon and the title. A tap comes back as
 * ACTION_WIDGET_APN_SETDATA and toggles the data. onUpdate only reads the state, while
 * ScreenReceiver and other callers pass the SET* and SCREENUNLOCKED codes. After drawing, the
 * Notify entries that Prefs enables are refreshed.
 */
package vallanex.apnmaster;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

public class Setdata extends AppWidgetProvider {
	public final static String ACTION_WIDGET_APN_SETDATA="vallanex.apnmaster.setdata";
	/**
	 * Action codes for updateAppWidget, each handled by one case of the switch below.
	 */
	public final static int MANUALSWITCH=1;
	public final static int NOTIFBARSWITCH=2;
	public final static int NEWWIDGET=3;
	public final static int AUTOROTATION=4;
	public final static int SETON=5;
	public final static int SETOFF=6;
	public final static int SETSOFTLYON=7;
	public final static int SETSOFTLYOFF=8;
	public final static int SCREENUNLOCKED=9;

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateAppWidget(context, NEWWIDGET);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_WIDGET_APN_SETDATA)) 
			updateAppWidget(context, MANUALSWITCH);
		super.onReceive(context, intent);
	}
    
	public final static void updateAppWidget(Context context, int actiontype) {
		boolean showtoast=Prefs.getNotif(context);
		// Stays false for any code outside 1 to 9, so such a call draws the widget as data off.
		boolean networkIsOn=false;
        switch (actiontype) {
        case MANUALSWITCH:
            // MANUALSWITCH and AUTOROTATION both toggle with the toast preference, while
            // NOTIFBARSWITCH toggles silently.
            networkIsOn=DataSwitch.toggleDataStatus(context, showtoast);
            break;
        case NOTIFBARSWITCH:
            networkIsOn=DataSwitch.toggleDataStatus(context, false);
            break;
        case NEWWIDGET:
            // NEWWIDGET only reads the current state and changes nothing.
            networkIsOn=DataSwitch.getDataStatus(context);
            break;
        case AUTOROTATION:
            networkIsOn=DataSwitch.toggleDataStatus(context, showtoast);
            break;
        case SETON:
            networkIsOn=DataSwitch.setOn(context, showtoast);
            break;
        case SETOFF:
            networkIsOn=DataSwitch.setOff(context, showtoast);
            break;
        case SETSOFTLYON:
            networkIsOn=DataSwitch.setSoftlyOn(context, showtoast);
            break;
        case SETSOFTLYOFF:
            networkIsOn=DataSwitch.setSoftlyOff(context, showtoast);
            break;
        case SCREENUNLOCKED:
            // Unlock turns data softly on without a toast, whatever the toast preference.
            networkIsOn=DataSwitch.setSoftlyOn(context, false);
            break;
        }
		Intent intentWidget = new Intent(context, Setdata.class);
		intentWidget.setAction(ACTION_WIDGET_APN_SETDATA);
		// Request code 0 and no flags, so every redraw reuses the same broadcast PendingIntent.
		PendingIntent actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, intentWidget, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), Prefs.getTitle(context) ? R.layout.main : R.layout.side); //setting widget type
		views.setOnClickPendingIntent(R.id.widget_layout, actionPendingIntentWidget);
		String title=context.getResources().getString(networkIsOn ? R.string.widget_dataon : R.string.widget_dataoff);
		views.setImageViewBitmap(R.id.icon_color,buildIcon(context, networkIsOn ? R.drawable.dataon : R.drawable.dataoff));
		if (Prefs.getTitle(context))
			views.setTextViewText(R.id.icon_title, title);
		ComponentName thisWidget = new ComponentName(context, Setdata.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, views);
		if (Prefs.getDataSwitchToNotify(context)) {
			// The notification entry gets its toast flag only when the switch came from the
			// notification bar and toasts are enabled.
			Notify.addDataSwitchToNotify(context, (actiontype==NOTIFBARSWITCH)&showtoast, false);
		}
		if (Prefs.getApnSwitchToNotify(context))
			Notify.addApnSwitchToNotify(context, null, false, false);
		if (Prefs.get2G3GSettingsToNotify(context))
			Notify.add2G3GSwitchToNotify(context, false);
	}
	
	/**
	 * Same scaling as in Setauto: without a title, a height of 72 becomes an 85 × 85 bitmap.
	 */
	private static Bitmap buildIcon (Context context, int icondrawable) {
		Bitmap icon=BitmapFactory.decodeResource(context.getResources(), icondrawable);
		Bitmap rvalue=icon.copy(Bitmap.Config.ARGB_8888, true);
		float height=rvalue.getHeight();
		if (!Prefs.getTitle(context)) {
			int dimensions=(int) (height*1.18056);
			rvalue=Bitmap.createScaledBitmap(rvalue, dimensions, dimensions, true);
		}
		return rvalue;
	}

}
