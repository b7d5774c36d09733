/*
 * Checks three things: the launcher intent resolves to the home screen, the ID and address fields
 * survive a pause and a recreation, and the toolbar menu moves from Home to Help to Licenses.
 * Under Robolectric a menu click only records an intent, so openFromMenu builds the started screen
 * from that intent. shownText then reads the text each screen inflated into the content container.
 */
package com.obnetix.wakebox.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetix.wakebox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher screen, its saved fields, and the Help and Licenses screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{

	@Test
	public void launcherStartsHomeScreen() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolves the launcher entry from the manifest, so the test follows whatever activity is
		// declared there rather than naming one.
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);

		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();

		assertTrue(activity instanceof PowerActivity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.live_id_text).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ip_address_text).getVisibility());
		assertNotNull(activity.findViewById(R.id.power_on_button).getParent());
		// The home screen shows no view with the ping_test_button ID.
		assertNull(activity.findViewById(R.id.ping_test_button));
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// On the home screen the first menu item is the checked one.
		assertTrue(toolbar.getMenu().getItem(0).isChecked());
	}

	@Test
	public void fieldsAreSavedAndRestored()
	{
		ActivityController<PowerActivity> controller = Robolectric.buildActivity(PowerActivity.class).setup();
		EditText liveId = controller.get().findViewById(R.id.live_id_text);
		EditText address = controller.get().findViewById(R.id.ip_address_text);
		liveId.setText("FD00112233445566");
		address.setText("192.0.2.7");

		// The test expects a pause and resume to put the earlier ID back into the field cleared in
		// between, and the recreated activity to show both values too.
		controller.pause().resume();
		liveId.setText("");
		controller.pause().resume();
		assertEquals("FD00112233445566", liveId.getText().toString());
		assertEquals("192.0.2.7", address.getText().toString());

		PowerActivity recreated = controller.recreate().get();
		assertEquals("FD00112233445566", ((EditText) recreated.findViewById(R.id.live_id_text)).getText().toString());
		assertEquals("192.0.2.7", ((EditText) recreated.findViewById(R.id.ip_address_text)).getText().toString());
	}

	@Test
	public void menuOpensHelpThenLicenses()
	{
		PowerActivity home = Robolectric.buildActivity(PowerActivity.class).setup().get();

		HelpActivity help = openFromMenu(home, R.id.nav_help, HelpActivity.class);
		assertEquals(help.getString(R.string.help_text), shownText(help));

		// Starting from Help shows that the menu opens any screen other than the current one, not
		// only screens reached from Home.
		LicenseActivity licenses = openFromMenu(help, R.id.nav_licenses, LicenseActivity.class);
		assertEquals(licenses.getString(R.string.license_text), shownText(licenses));
	}

	private static <T extends Activity> T openFromMenu(Activity from, int itemId, Class<T> screen)
	{
		Toolbar toolbar = from.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(itemId, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the started intent instead of launching it; the component check ties
		// each menu item to its screen class.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static String shownText(Activity screen)
	{
		ViewGroup content = screen.findViewById(R.id.content_container);
		// Assumes the content container's first child is a layout whose first child is the
		// TextView; changing the screens' layouts breaks this lookup.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		return text.getText().toString();
	}
}
