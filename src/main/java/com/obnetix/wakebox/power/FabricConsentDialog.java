/*
 * Fills the shared consent dialog with Fabric consent text and tags every answer as the FABRIC
 * kit. The factory sets the listener. onCreateView lets the parent inflate the layout and wire the
 * buttons, then fills in the header and an HTML body.
 */
package com.obnetix.wakebox.power;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetix.wakebox.R;

public class FabricConsentDialog extends ConsentDialog
{

	public static FabricConsentDialog newInstance(ConsentListener listener)
	{
		FabricConsentDialog instance = new FabricConsentDialog();
		// A recreated fragment loses this field, so ConsentDialog.onAttach falls back to the
		// activity.
		instance.listener = listener;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null)
			return null;

		((TextView) view.findViewById(R.id.consent_header)).setText(R.string.fabric_consent_header);
		TextView body = view.findViewById(R.id.consent_body);
		// Without this movement method, links in the HTML body would not respond to taps.
		body.setMovementMethod(LinkMovementMethod.getInstance());
		body.setText(Html.fromHtml(getString(R.string.fabric_consent_body)));

		return view;
	}

	@Override
	ConsentDialog.Kit getKit()
	{
		return ConsentDialog.Kit.FABRIC;
	}
}
