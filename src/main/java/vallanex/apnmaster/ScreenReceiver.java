/*
 * Reacts to screen-off, screen-on and user-present broadcasts, and only while the rotation type is
 * ROTSMART or Prefs.getScreenLocked is true. On wake or unlock, outside night mode, it redraws the
 * Alfa and Setdata widgets with SCREENUNLOCKED. On screen-off it either turns data softly off or
 * starts the Repeater, depending on the screen-locked preference.
 */
package vallanex.apnmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
                                                                                   
    @Override
    public void onReceive(final Context c, Intent intent) {
        // By De Morgan this negated AND means: go on if the type is ROTSMART or getScreenLocked is
        // true.
        if (!(Prefs.getRotationType(c)!=Setauto.ROTSMART & !Prefs.getScreenLocked(c))) {
            boolean onscreen_entered_pincode=(intent.getAction().equals(Intent.ACTION_USER_PRESENT));
            boolean onscreen_turned_on=(intent.getAction().equals(Intent.ACTION_SCREEN_ON));
            // Since & binds tighter than |, this reads unlock OR (screen-on AND not
            // isScreenLocked), so a screen-on while isScreenLocked holds waits for USER_PRESENT.
            if ((onscreen_entered_pincode | (!Prefs.isScreenLocked(c)) & onscreen_turned_on)) {
                if (!Prefs.inNightMode(c)) {
                    if (Prefs.getScreenLocked(c)) {
                        Alfa.updateAppWidget(c, Alfa.SCREENUNLOCKED);
                        Setdata.updateAppWidget(c, Setdata.SCREENUNLOCKED);
                    } else {
                        Alfa.updateAppWidget(c, Alfa.SCREENUNLOCKED);
                        Setdata.updateAppWidget(c, Setdata.SCREENUNLOCKED);
                        // Besides the redraw, this branch stops the Repeater and starts
                        // ScreenService, which registers a fresh ScreenReceiver.
                        Repeater.stop(c, Prefs.getNotif(c));
                        c.startService(new Intent(c, ScreenService.class));
                    }                   
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Reached for ACTION_SCREEN_OFF, and also for a screen-on that did not pass the
                // test above.
                if (Prefs.getScreenLocked(c)) {
                    Setdata.updateAppWidget(c, Setdata.SETSOFTLYOFF);
                } else {
                    Repeater.start(c, Repeater.START);
                }
            }
        }
    }   
}
