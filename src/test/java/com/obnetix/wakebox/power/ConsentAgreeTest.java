/*
 * Drives a first launch through the consent dialog and Agree: the dialog shows over the home
 * screen and closes on Agree. From then on, screen views reach the log, and a later home screen
 * asks nothing. The two static helpers are shared by ConsentDeclineTest: one finds the dialog by
 * its fragment tag, the other lists the logged event messages.
 */
package com.obnetix.wakebox.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obnetix.wakebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics consent, Agree. A class of its own: the analytics stand-in stays started for the rest of
 * its JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentAgreeTest
{

	@Test
	public void agreeStartsAnalyticsAndIsNotAskedAgain()
	{
		PowerActivity home = Robolectric.buildActivity(PowerActivity.class).setup().get();
		// The dialog is committed through the fragment manager in onCreate, so the main looper
		// must be idled before the dialog can be found.
		shadowOf(Looper.getMainLooper()).idle();
		FabricConsentDialog dialog = consentDialog(home);
		assertTrue(dialog.getDialog().isShowing());
		assertEquals(home.getString(R.string.fabric_consent_header),
				((TextView) dialog.getView().findViewById(R.id.consent_header)).getText().toString());
		// Analytics is not started before consent, so this home screen's own view is never logged.
		assertTrue(events().isEmpty());

		dialog.getView().findViewById(R.id.agree_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(consentDialog(home));

		((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_help, 0);
		Intent help = shadowOf(home).getNextStartedActivity();
		Robolectric.buildActivity(HelpActivity.class, help).setup();
		PowerActivity again = Robolectric.buildActivity(PowerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(consentDialog(again));
		// Only the Help screen and the second home screen, both created after Agree, are logged,
		// in that order.
		assertEquals("[View Help, View Home]", events().toString());
	}

	static FabricConsentDialog consentDialog(PowerActivity activity)
	{
		return (FabricConsentDialog) activity.getSupportFragmentManager().findFragmentByTag("fabric_consent");
	}

	static List<String> events()
	{
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers"))
			events.add(item.msg);
		return events;
	}
}
