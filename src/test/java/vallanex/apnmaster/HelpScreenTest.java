/*
 * Checks that the settings activity opens the help screen only on its first launch, and that a tap
 * on the help screen closes it and opens a store page.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

	@Test
	public void helpOpensOncePerVersionAndATapOpensTheStorePage() {
		// Sets up the clock and an APN database with no current-operator APNs before MyDialog is
		// built.
		Phone.withApns(RuntimeEnvironment.getApplication());
		MyDialog dialog = Robolectric.buildActivity(MyDialog.class).setup().get();
		Intent opened = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Help.class.getName(), opened.getComponent().getClassName());
		MyDialog again = Robolectric.buildActivity(MyDialog.class).setup().get();
		// A second launch starts no activity, so help is not shown again.
		assertNull(shadowOf(again).getNextStartedActivity());

		Help help = Robolectric.buildActivity(Help.class, opened).setup().get();
		assertEquals("Version 4.1", ((TextView) help.findViewById(R.id.jump_version)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.jump_message1)).getText().toString().contains("4.1"));
		help.findViewById(R.id.help_layout).performClick();
		// The tap finishes Help and starts an ACTION_VIEW intent whose data is the store address.
		assertTrue(help.isFinishing());
		Intent store = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=vallanex.apnname.trial", store.getDataString());
	}
}
