/*
 * Shows the licenses screen by inflating its layout into the base activity's content area, then
 * logs a Licenses view that Analytics skips unless Fabric is initialized.
 */
package com.obnetix.wakebox.power;

import android.os.Bundle;

import com.obnetix.wakebox.BaseActivity;
import com.obnetix.wakebox.R;
import com.obnetix.wakebox.a.Analytics;

/**
 * A simple {@link BaseActivity} subclass.
 */
public class LicenseActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.license_activity, contentContainer);
		Analytics.logLicensesView();
	}
}
