/*
 * Runs a widget that switches automatic rotation between off and the stored simple or smart mode,
 * and draws the current state. A tap broadcasts ACTION_WIDGET_APN_SETAUTO back to onReceive, which
 * checks the trial and calls updateAppWidget with FROMSCREEN, while onUpdate passes SKIP to redraw
 * only. Switching on runs simple mode through Repeater and smart mode through ScreenService.
 * Switching off saves ROTISOFF and stops whichever of them was running. After drawing, the Notify
 * entries that Prefs enables are refreshed.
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

public class Setauto extends AppWidgetProvider {
	public final static String ACTION_WIDGET_APN_SETAUTO="vallanex.apnmaster.setauto";
    /**
     * Action codes for updateAppWidget: only FROMSCREEN changes the mode, and SKIP or any other
     * value just redraws.
     */
    public final static int FROMSCREEN=1;
    public final static int SKIP=2;
    /**
     * Rotation types kept in Prefs: ROTSIMPLE is driven by Repeater, ROTSMART by ScreenService.
     */
    public final static int ROTISOFF=0;
    public final static int ROTSIMPLE=1;
    public final static int ROTSMART=2;
    
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAppWidget(context, SKIP);
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_WIDGET_APN_SETAUTO)) {
			// Taps are ignored once the trial is over.
			if (Trial.expired(context, false)) {
				return;
			}
			updateAppWidget(context, FROMSCREEN);
		}
		super.onReceive(context, intent);
	}
	
	public final static void updateAppWidget(Context context, int actiontype) {
		boolean showtoast=Prefs.getNotif(context);
		int rotationtype=Prefs.getRotationType(context);

		if (actiontype==FROMSCREEN) {
			if (rotationtype==ROTISOFF) {
				// Turning on clears the screen-locked pref and takes the mode from
				// restoreRotationType, which picks the engine to start.
				if (!Trial.expired(context, false)) {	
					Prefs.setScreenLocked(context, false);
					rotationtype=Prefs.restoreRotationType(context);
					if (rotationtype==ROTSIMPLE)
						Repeater.start(context, Repeater.START);
					else {
						String ROTMODETOAST=context.getPackageName()+".toast";
						context.startService(new Intent(context, ScreenService.class).putExtra(ROTMODETOAST,true)); 
					}
				}	
			}	else {	
				// Turning off saves ROTISOFF first, then stops the engine of the mode read before
				// the change.
				Prefs.setRotationType(context, ROTISOFF);
				if (rotationtype==ROTSIMPLE)
					Repeater.stop(context, showtoast);
				else
					context.stopService(new Intent(context, ScreenService.class));
				// The local copy is updated so the title and icon below show the off state.
				rotationtype=ROTISOFF;
			}
		}
		String title;
		if (rotationtype==ROTISOFF)
			title=context.getResources().getString(R.string.setauto_rotateoff);
		else {
			MyTimer timerbefore=new MyTimer(context,MyTimer.APN);
			MyTimer timerafter=new MyTimer(context,MyTimer.DATA);
			// The title variant depends on the length of this suffix: if the timers gave "10,5" (4
			// chars) the short string is used, and "10,15" (5 chars) picks the *2 string.
			String newtitle=timerbefore.getString()+","+timerafter.getString();
            if (rotationtype==ROTSIMPLE)
                title=context.getResources().getString((newtitle.length()>4) ? R.string.widget_simple2 : R.string.widget_simple);
            else
                title=context.getResources().getString((newtitle.length()>4) ? R.string.widget_smart2 : R.string.widget_smart);
			title+=" "+newtitle;
			}
		Intent intentWidget = new Intent(context, Setauto.class);
		intentWidget.setAction(ACTION_WIDGET_APN_SETAUTO);
		PendingIntent actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, intentWidget, 0);
		// Prefs.getTitle picks the layout with a title, and the same flag later decides whether
		// the title text is set.
		RemoteViews views = new RemoteViews(context.getPackageName(), Prefs.getTitle(context) ? R.layout.main : R.layout.side); //setting widget type
		views.setOnClickPendingIntent(R.id.widget_layout, actionPendingIntentWidget);
		views.setImageViewBitmap(R.id.icon_color,buildIcon(context, (rotationtype==ROTISOFF) ? R.drawable.rotateoff : (rotationtype==ROTSIMPLE) ? R.drawable.rotateon_simple : R.drawable.rotateon_smart));
		if (Prefs.getTitle(context))
			views.setTextViewText(R.id.icon_title, title);
		ComponentName thisWidget = new ComponentName(context, Setauto.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, views);
		if (Prefs.getDataSwitchToNotify(context))
			Notify.addDataSwitchToNotify(context, false, false);
		if (Prefs.getApnSwitchToNotify(context))
			Notify.addApnSwitchToNotify(context, null, false, false);
		if (Prefs.get2G3GSettingsToNotify(context))
			Notify.add2G3GSwitchToNotify(context, false);
	}
	
	/**
	 * Decodes the drawable into a mutable ARGB_8888 copy. Without a title it is scaled to a square
	 * of height × 1.18056, so a height of 72 gives 85 px.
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
