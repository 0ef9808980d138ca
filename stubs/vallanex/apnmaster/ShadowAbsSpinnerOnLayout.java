/** Stand-in (test only): Robolectric's ShadowAbsSpinner calls onItemSelected at once on every setSelection, even an unchanged one; the platform tells only a change, on the next layout. */
package vallanex.apnmaster;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AbsSpinner.class)
public class ShadowAbsSpinnerOnLayout extends ShadowAbsSpinner {
  @RealObject private AbsSpinner real;

  @Implementation
  protected void setSelection(int position) {
    reflector(AbsSpinnerReflector.class, real).setSelection(position);
  }

  @ForType(AbsSpinner.class)
  interface AbsSpinnerReflector {
    @Direct
    void setSelection(int position);
  }
}
