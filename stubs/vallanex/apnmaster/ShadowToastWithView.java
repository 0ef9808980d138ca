/** Stand-in (test only): ShadowToast.makeText never creates a view; give it one as a pre-R (targetSdk < 30) device does. */
package vallanex.apnmaster;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {
  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration) {
    Toast toast = new Toast(context);
    TextView tv = new TextView(context);
    tv.setText(text);
    toast.setView(tv);
    toast.setText(text);
    toast.setDuration(duration);
    return toast;
  }
}
