package com.obnetix.wakebox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.obnetix.wakebox.a.Analytics;
import com.obnetix.wakebox.power.ConsentDialog;
import com.obnetix.wakebox.power.ConsentListener;
import com.obnetix.wakebox.power.FabricConsentDialog;
import com.obnetix.wakebox.power.HelpActivity;
import com.obnetix.wakebox.power.LicenseActivity;
import com.obnetix.wakebox.power.PowerActivity;

/**
 * Screen frame: a toolbar whose menu moves between the screens, over a container that the screens
 * inflate into. Asks for analytics consent once and starts analytics while it is granted.
 */
public class BaseActivity extends AppCompatActivity implements ConsentListener, Toolbar.OnMenuItemClickListener
{

	private static final String CONSENT_KEY = "fabric_consent";

	protected Toolbar toolbar;
	protected ViewGroup contentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		toolbar = findViewById(R.id.toolbar);
		contentContainer = findViewById(R.id.content_container);
		toolbar.inflateMenu(R.menu.navigation);
		toolbar.setOnMenuItemClickListener(this);

		// Runs before the subclass logs its view, so that view is logged once consent is saved. A
		// dialog that the fragment manager restored after a rotation is not shown twice.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.contains(CONSENT_KEY) && getSupportFragmentManager().findFragmentByTag(CONSENT_KEY) == null)
		{
			FabricConsentDialog.newInstance(this).show(getSupportFragmentManager(), CONSENT_KEY);
		}
		else if (prefs.getBoolean(CONSENT_KEY, false))
		{
			Analytics.init(getApplicationContext());
		}
	}

	@Override
	public void onConsentResult(boolean consentGranted, ConsentDialog.Kit kit)
	{
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(CONSENT_KEY, consentGranted)
				.apply();
		if (consentGranted)
		{
			Analytics.init(getApplicationContext());
		}
	}

	/**
	 * Opens the screen of the picked menu item, unless it is this one
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		Class<?> screen = PowerActivity.class;
		if (item.getItemId() == R.id.nav_help)
			screen = HelpActivity.class;
		else if (item.getItemId() == R.id.nav_licenses)
			screen = LicenseActivity.class;

		if (!screen.isInstance(this))
			startActivity(new Intent(this, screen));
		return true;
	}
}
