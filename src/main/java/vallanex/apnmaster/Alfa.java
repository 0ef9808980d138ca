/*
 * Drives a home-screen widget that shows the active APN as a tinted icon with a letter or digit
 * and, optionally, its name. A tap sends a private broadcast back to the provider, which rotates
 * to the next APN, while other callers pass a reason code to the static updateAppWidget. That
 * method picks the layout and fetches or changes the APN through ApnManager. It then decodes the
 * returned string into icon text and title, rebinds the tap intent, pushes the views to every
 * widget instance and refreshes whichever notification-bar switches the preferences enable.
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.RemoteViews;

public class Alfa extends AppWidgetProvider {

	/**
	 * Reason codes for updateAppWidget; they decide whether the APN is shifted, only read, or
	 * first reset to the first one.
	 */
	public static final int MANUALROTATION = 1;
	public static final int AUTOROTATION = 2;
	public static final int NOTIFBARROTATION = 3;
	public static final int NEWWIDGET = 4;
	public static final int NEWDESIGN = 5;
	public static final int SCREENUNLOCKED = 6;

	/**
	 * Icon backgrounds, indexed by the colour preference, so that value must lie in 0 to 4.
	 */
	private static final int[] resIconColor = { R.drawable.color_1, R.drawable.color_2, R.drawable.color_3 ,R.drawable.color_4, R.drawable.color_5};
	/**
	 * Action of the widget's tap broadcast; onReceive matches it to rotate the APN.
	 */
	public static final String ACTION_WIDGET_APN = "vallanex.apnmaster";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// A new or refreshed widget only shows the current preferred APN; it does not shift it.
		Alfa.updateAppWidget(context, NEWWIDGET);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any other action falls through to the superclass, which routes standard widget
		// broadcasts such as updates to onUpdate.
		if (intent.getAction().equals(ACTION_WIDGET_APN))
		{
			Alfa.updateAppWidget(context, Alfa.MANUALROTATION);
		}
		super.onReceive(context, intent);
	}

	public static void updateAppWidget(Context context, int arg)
	{
		// Layout main carries the title text and side does not; setWidgetResources fills the title
		// only under the same preference.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				Prefs.getTitle(context) ? R.layout.main : R.layout.side);

		String apnname = "";

		boolean showtoast = Prefs.getNotif(context);

		switch (arg)
		{
		case MANUALROTATION:
			// A manual tap also triggers the one-time help screen through Prefs.
			apnname = ApnManager.shiftApn(context, showtoast); 	
			Prefs.openHelpOnce(context);			
			break;
		case AUTOROTATION:
			apnname = ApnManager.shiftApn(context, showtoast); 	
			break;
		case NOTIFBARROTATION:
			// No toast here; the toast flag is passed on to the APN notification update below
			// instead.
			apnname = ApnManager.shiftApn(context, false);
			break;
		case NEWWIDGET:
			apnname = ApnManager.getPrefferedApn(context,true); // NewWidget
			break;
		case NEWDESIGN:
			apnname = ApnManager.getPrefferedApn(context,true); 
			break;	
		
		// Last case, so no break is needed; the APN is reset to the first one before its name is
		// read.
		case SCREENUNLOCKED:
			ApnManager.activateFirstApn(context);
			apnname = ApnManager.getPrefferedApn(context,false); 
		}

		// Returns the display name, or null when there is no APN list, which skips both
		// APN-related notification updates below.
		apnname = setWidgetResources(context, remoteViews, apnname);

		Alfa.setAllPendingIntents(context, remoteViews);

		// NOTIFICATION BAR ITEMS UPDATE
		if (apnname != null & Prefs.getDataSwitchToNotify(context)) {
			Notify.addDataSwitchToNotify(context, false, false);
		}
		if (apnname != null & Prefs.getApnSwitchToNotify(context)) {
			// A toast accompanies the notification update only for a notification-bar rotation
			// with toasts enabled.
			Notify.addApnSwitchToNotify(context, apnname, (arg == NOTIFBARROTATION)&showtoast, false);
		}
		if (Prefs.get2G3GSettingsToNotify(context)) {	
			Notify.add2G3GSwitchToNotify(context, false);
		}

	}

	/**
	 * Returns the title text, or null for the no-APN marker, in which case neither icon nor title
	 * is set.
	 */
	private static String setWidgetResources(Context context, RemoteViews remoteViews, String apnname)
	{
		// apnname: first char = order in apnList (0-9), or $ -> no apn;
		// then namename or @namename - @ means icon first letter
		String txt = null;
		String apnorder;
		if (apnname.substring(0, 1).equals("$"))
		{ // no apn list
			apnorder = null;
		} else
		{
			// A first character that is not a digit makes this constructor throw
			// NumberFormatException, so ApnManager must supply one here.
			Integer apnorder1 = new Integer(apnname.substring(0, 1)); // 0,1,2..
			apnname = apnname.substring(1); // namename
			boolean isFirstLetter = apnname.substring(0, 1).equals("@");
			// The '@' is only honoured when something follows it, so a lone '@' stays as the name.
			// For '2@Exchange' the icon letter is 'E' and the title is 'Exchange'. For '3@5G' the
			// first name character is not A-Z, so the icon falls back to '3'.
			if (apnname.length() > 1 & isFirstLetter)
			{
				apnname = apnname.substring(1);
				char firstChar = apnname.substring(0, 1).toUpperCase().charAt(0);
				if ((firstChar <= 'Z') & (firstChar >= 'A'))
				{
					apnorder = apnname.substring(0, 1).toUpperCase();
				} else
				{
					apnorder = Integer.toString(apnorder1);
				}
			} else
			{
				// Position 0 without '@' is shown as '#' instead of a digit; for example '0Home'
				// gives '#' and 'Home', while '4Work' gives '4'.
				if (apnorder1 == 0)
				{
					apnorder = "#";
				} else
				{
					apnorder = Integer.toString(apnorder1);
				}
			}
			txt = apnname; // simply displayed name, eventualy without "@"

			remoteViews.setImageViewBitmap(R.id.icon_color, buildIcon(apnorder, context, Prefs.getColor(context)));
			if (Prefs.getTitle(context))
			{
				remoteViews.setTextViewText(R.id.icon_title, txt);
			}
		}
		return txt;
	}

	private static void setAllPendingIntents(Context context, RemoteViews remoteViews)
	{
		// The click intent is rebound on each update because a RemoteViews push replaces the
		// widget's views together with their click handlers.
		Intent intentWidget = new Intent(context, Alfa.class);
		intentWidget.setAction(ACTION_WIDGET_APN);
		PendingIntent actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, intentWidget, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_layout, actionPendingIntentWidget);
		// Updates every instance of this provider at once with the same views, not only the ids
		// passed to onUpdate.
		ComponentName thisWidget = new ComponentName(context, Alfa.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);

	}


	/**
	 * Draws the text onto a copy of the colour background, with font size and placement scaled by
	 * the bitmap height k.
	 */
	private static Bitmap buildIcon(String ikona, Context context, int apncolor) 

	{
		String[] fonts = new String[] { "f/f1.ttf", "f/f2.ttf", "f/f3.ttf", "f/f4.ttf", "f/f5.ttf" };
		float x, y, z;
		float k;
		// copy makes the decoded resource mutable so a Canvas can draw on it.
		Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), resIconColor[apncolor])
				.copy(Bitmap.Config.ARGB_8888, true);

		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		int prefsFont = Prefs.getFont(context);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), fonts[prefsFont]);
		k = (float) myBitmap.getHeight();

		paint.setAntiAlias(true);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.CENTER);

		 paint.setColor(0xFF333333);

		// Font 4 gets a smaller glyph placed further right. For a 72-pixel-high bitmap it draws at
		// size 34, centred at x 45 with baseline 47, while the other fonts use size 43 at x 43
		// with baseline 52.
		if (prefsFont == 4)
		{
			y = 0.65278f;
			x = 0.62500f;
			z = 0.47222f;
			paint.setTextSize(z * k);

			myCanvas.drawText(ikona, x * k, y * k, paint);
		} else
		{
			y = 0.72222f;
			x = 0.59722f;
			z = 0.59722f;
			
			paint.setTextSize(z * k);
			myCanvas.drawText(ikona, x * k, y * k, paint);
		}
		// Without a title the icon is enlarged to about 1.18 times the height, so 72 pixels
		// becomes an 85-pixel square.
		if (!Prefs.getTitle(context))
		{
			int s = (int) (k * 1.18056);
			myBitmap = Bitmap.createScaledBitmap(myBitmap, s, s, true);
		}
		return myBitmap;
	}

	
}
