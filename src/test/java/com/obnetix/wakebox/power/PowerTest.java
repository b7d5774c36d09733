package com.obnetix.wakebox.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.obnetix.wakebox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import console.Console;

/**
 * Power on, ping and the help dialog, against the console stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerTest
{

	/**
	 * The ID the Console is built with; a wake carrying it turns the Console on, so it answers
	 * pings.
	 */
	private static final String LIVE_ID = "FD00112233445566";

	private PowerActivity activity;
	private ActionProcessButton powerButton;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(PowerActivity.class).setup().get();
		powerButton = activity.findViewById(R.id.power_on_button);
		((EditText) activity.findViewById(R.id.ip_address_text)).setText("127.0.0.1");
	}

	@Test
	public void powerOnWakesKnownConsole() throws Exception
	{
		try (Console console = startConsole())
		{
			clickPower(LIVE_ID);
			assertEquals(1, powerButton.getProgress());

			waitUntil(() -> powerButton.getProgress() != 1);
			assertEquals(100, powerButton.getProgress());
			// The wake datagram: header dd 02 00 13 00 00, then 00 10, the ID's bytes, 00; then the ping.
			assertEquals("dd02001300000010" + "46443030313132323333343435353636" + "00", console.received.get(0));
			assertEquals("dd00000a000000000000000400000002", console.received.get(1));

			// idleFor advances the looper clock, so a reset scheduled within five seconds of
			// success runs and the button returns to 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(0, powerButton.getProgress());
		}
	}

	@Test
	public void powerOnFailsForUnknownId() throws Exception
	{
		try (Console console = startConsole())
		{
			// The Console holds a different ID, so this wake leaves it off, the ping after it gets
			// no reply, and the attempt ends at -1.
			clickPower("FD00FFFFFFFFFFFF");
			waitUntil(() -> powerButton.getProgress() != 1);
			assertEquals(-1, powerButton.getProgress());
		}
	}

	@Test
	public void badInputShowsBothErrorsAndSendsNothing() throws Exception
	{
		((EditText) activity.findViewById(R.id.ip_address_text)).setText("not a host!");
		try (Console console = startConsole())
		{
			clickPower("FD001");
			// Gives any background send time to reach the Console before the test checks that
			// nothing arrived.
			Thread.sleep(200);
			assertNotNull(((EditText) activity.findViewById(R.id.live_id_text)).getError());
			assertNotNull(((EditText) activity.findViewById(R.id.ip_address_text)).getError());
			assertEquals(Collections.emptyList(), console.received);
			assertEquals(0, powerButton.getProgress());
		}
	}

	@Test
	public void pingReachesConsoleThatIsOn() throws Exception
	{
		try (Console console = startConsole())
		{
			clickPower(LIVE_ID);
			waitUntil(() -> powerButton.getProgress() == 100);

			ActionProcessButton pingButton = pingButton();
			pingButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The power button stays disabled while a ping runs and is enabled again once the ping
			// ends.
			assertFalse(powerButton.isEnabled());

			waitUntil(() -> pingButton.getProgress() != 1);
			assertEquals(100, pingButton.getProgress());
			assertTrue(powerButton.isEnabled());
		}
	}

	@Test
	public void unresolvableHostFailsPowerAndPing() throws Exception
	{
		((EditText) activity.findViewById(R.id.ip_address_text)).setText("console.invalid");
		// No Console is started and the .invalid domain never resolves, so power and ping both end
		// at -1.
		clickPower(LIVE_ID);
		waitUntil(() -> powerButton.getProgress() != 1);
		assertEquals(-1, powerButton.getProgress());

		ActionProcessButton pingButton = pingButton();
		pingButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> pingButton.getProgress() != 1);
		assertEquals(-1, pingButton.getProgress());
		assertTrue(powerButton.isEnabled());
	}

	@Test
	public void everyFourthFailureOffersHelp()
	{
		// No console listens, so each ping is refused at once and each power on fails.
		failFourTimes();
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("support@contact.example", email.getData().getSchemeSpecificPart());
		assertEquals(activity.getString(R.string.contact_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

		// A second round of four failures shows a new dialog, not the first one again, and
		// Negative only closes it.
		failFourTimes();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != help && again.isShowing());
		((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());
	}

	private void failFourTimes()
	{
		// Clicks four times without waiting, then waits for a dialog other than the latest one
		// seen before; each attempt fails quickly since nothing listens.
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++)
			clickPower(LIVE_ID);
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private ActionProcessButton pingButton() throws Exception
	{
		// pingButton is a private field of PowerActivity read by reflection, so renaming it breaks
		// these tests at run time rather than at compile time.
		Field field = PowerActivity.class.getDeclaredField("pingButton");
		field.setAccessible(true);
		return (ActionProcessButton) field.get(activity);
	}

	private static Console startConsole() throws Exception
	{
		// Binds UDP port 5050 on loopback in the constructor and receives on its own thread. Each
		// test's try-with-resources closes the socket, which ends that loop and frees the port for
		// the next test.
		Console console = new Console(LIVE_ID, InetAddress.getByName("127.0.0.1"));
		new Thread(console).start();
		return console;
	}

	private void clickPower(String liveId)
	{
		((EditText) activity.findViewById(R.id.live_id_text)).setText(liveId);
		powerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the callbacks from WakeSender's threads make the condition true.
	 */
	private static void waitUntil(BooleanSupplier condition)
	{
		// Robolectric runs posted main-thread tasks only when the looper is idled, so each round
		// sleeps 100 ms for the background threads and then drains the queue; past 30 s of wall
		// time the test fails as timed out.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
