/** Stand-in (test only): Robolectric's ShadowAppWidgetManager lacks updateAppWidget(ComponentName, RemoteViews): route it to the ids. */
package vallanex.apnmaster;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowAppWidgetManagerByProvider extends ShadowAppWidgetManager {
  @RealObject private AppWidgetManager real;

  @Implementation
  protected void updateAppWidget(ComponentName provider, RemoteViews views) {
    updateAppWidget(real.getAppWidgetIds(provider), views);
  }
}
