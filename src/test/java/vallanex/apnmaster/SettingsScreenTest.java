package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	@Test
	public void settingsScreenStartsAndSavesOptions() {
		Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
		MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
		Intent help = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		((RadioButton) dialog.findViewById(R.id.btn_font_3)).performClick();
		assertEquals(2, (int) Prefs.getFont(dialog));
		((CheckBox) dialog.findViewById(R.id.btn_checkTitle)).performClick();
		assertFalse(Prefs.getTitle(dialog));
	}
}
