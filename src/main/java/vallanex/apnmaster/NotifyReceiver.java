/*
 * Handles taps from the ongoing notifications: data "apn" refreshes Alfa with NOTIFBARROTATION,
 * and any other data refreshes Setdata with NOTIFBARSWITCH.
 */
package vallanex.apnmaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        if (intent.getData().toString().equals("apn"))
            Alfa.updateAppWidget(context, Alfa.NOTIFBARROTATION);
        else
            Setdata.updateAppWidget(context, Setdata.NOTIFBARSWITCH);
    }
}
