package com.obnetix.wakebox.power;

import static com.obnetix.wakebox.power.ConsentAgreeTest.consentDialog;
import static com.obnetix.wakebox.power.ConsentAgreeTest.events;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnetix.wakebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Analytics consent, Decline after a rotation: analytics stays off on this start and the next, and
 * the dialog is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentDeclineTest
{

	@Test
	public void declineKeepsAnalyticsOff()
	{
		ActivityController<PowerActivity> controller = Robolectric.buildActivity(PowerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// A rotation restores the dialog, which must still answer to the new activity.
		PowerActivity home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		consentDialog(home).getView().findViewById(R.id.decline_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(consentDialog(home));

		Robolectric.buildActivity(HelpActivity.class).setup();
		PowerActivity again = Robolectric.buildActivity(PowerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(consentDialog(again));
		assertTrue(events().isEmpty());
	}
}
