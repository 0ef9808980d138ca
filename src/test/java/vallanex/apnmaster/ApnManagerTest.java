/*
 * Checks ApnManager's switching rules against the APN database that Phone.withApns sets up, with
 * the first named APN preferred at the start of each test. The tests cover which APN a shift
 * picks, the position-and-name string that comes back, and which reason is toasted when nothing
 * can be switched.
 */
package vallanex.apnmaster;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApnManagerTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	private String toast(int message) {
		return context.getString(message);
	}

	@Test
	public void shiftSkipsNamesEndingInBangAndWrapsRound() {
		// The list is Internet, @Exchange, Test! and MMS at positions 0 to 3. Test! is never
		// chosen because its name ends in "!".
		Phone.withApns(context, "Internet", "@Exchange", "Test!", "MMS");
		assertEquals("0Internet", ApnManager.getPrefferedApn(context, false));
		assertTrue(ApnManager.currentIsFirst(context));
		assertTrue(ApnManager.isMoreThanOneApn(context));
		// From position 0 the next switchable APN is at 1, so the result is "1" plus its name, and
		// the toast appends that name.
		assertEquals("1@Exchange", ApnManager.shiftApn(context, true));
		assertEquals(toast(R.string.apnm_apnischangedto) + " @Exchange", ShadowToast.getTextOfLatestToast());
		assertFalse(ApnManager.currentIsFirst(context));
		// Starting from position 1, position 2 (Test!) is passed over, so the shift lands on
		// position 3.
		assertEquals("3MMS", ApnManager.shiftApn(context, false));
		assertEquals("MMS", ApnManager.getLegacyApnName(context));
		// From position 3 the search wraps round: (3 + 1) % 4 = 0.
		assertEquals("0Internet", ApnManager.shiftApn(context, false));
		ApnManager.shiftApn(context, false);
		// After one more shift to @Exchange, this call makes the first switchable APN preferred
		// again.
		ApnManager.activateFirstApn(context);
		assertEquals("0Internet", ApnManager.getPrefferedApn(context, false));
	}

	@Test
	public void aSingleApnIsKeptAndAnExcludedFirstOneIsPassedOver() {
		// Test! is at position 0 and preferred, and Internet at position 1 is the only switchable
		// APN. A search that starts from position 1 comes back to 1, so isMoreThanOneApn is false.
		Phone.withApns(context, "Test!", "Internet");
		assertFalse(ApnManager.isMoreThanOneApn(context));
		assertEquals("1Internet", ApnManager.shiftApn(context, false));
		// Shifting from the only switchable APN wraps round to the same APN, which is set again
		// and returned.
		assertEquals("1Internet", ApnManager.shiftApn(context, false));
		assertTrue(ApnManager.currentIsFirst(context));
	}

	@Test
	public void withoutApnsNothingIsSwitchedAndTheReasonIsToasted() {
		Phone.withApns(context, "Test!");
		// With no switchable APN the noapn reason is toasted, and the still-preferred Test! is
		// returned.
		assertEquals("0Test!", ApnManager.shiftApn(context, true));
		assertEquals(toast(R.string.apnm_swt_apn_noapn), ShadowToast.getTextOfLatestToast());
		Phone.withApns(context);
		assertEquals("$", ApnManager.getPrefferedApn(context, true));
		assertEquals(toast(R.string.apnm_ini_apn_nopref), ShadowToast.getTextOfLatestToast());
		assertEquals("", ApnManager.getLegacyApnName(context));
	}

	@Test
	public void withoutAnApnDatabaseNothingIsSwitched() {
		// shiftApn toasts the nonet reason only when readApnList returns null, which happens here
		// because withApns is never called.
		assertEquals("$", ApnManager.shiftApn(context, true));
		assertEquals(toast(R.string.apnm_swt_apn_nonet), ShadowToast.getTextOfLatestToast());
		assertEquals("$", ApnManager.getPrefferedApn(context, true));
		assertEquals(toast(R.string.apnm_read_apn_nonet), ShadowToast.getTextOfLatestToast());
		assertFalse(ApnManager.isMoreThanOneApn(context));
	}

	@Test
	public void airplaneModeLeavesTheApnAsItIs() {
		Phone.withApns(context, "Internet", "MMS");
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		// Airplane mode is checked before the list is used, so nothing is switched and the current
		// APN is returned.
		assertEquals("0Internet", ApnManager.shiftApn(context, true));
		assertEquals(toast(R.string.apnm_swt_apn_flight), ShadowToast.getTextOfLatestToast());
		assertEquals("0Internet", ApnManager.getPrefferedApn(context, false));
	}
}
