package com.obnetix.wakebox.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obnetix.wakebox.R;

/**
 * Base consent dialog. Subclasses supply the header, the body and the Kit the answer applies to.
 */
public abstract class ConsentDialog extends DialogFragment
{

	ConsentListener listener;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A dialog restored after the activity is recreated has no listener from the factory, so it
		// answers to the new activity.
		if (listener == null && context instanceof ConsentListener)
			listener = (ConsentListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.consent_dialog, container);
		// Touching outside won't dismiss it, so the answer comes from the buttons.
		getDialog().setCanceledOnTouchOutside(false);

		view.findViewById(R.id.agree_button).setOnClickListener(v ->
		{
			// The listener comes from the subclass factory, or from the activity after recreation.
			listener.onConsentResult(true, getKit());
			getDialog().dismiss();
		});

		view.findViewById(R.id.decline_button).setOnClickListener(v ->
		{
			listener.onConsentResult(false, getKit());
			getDialog().dismiss();
		});

		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		if (dialog.getWindow() != null)
		{
			// Title removal must be requested before the dialog's content is set, so it is done
			// here rather than in onCreateView.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		return dialog;
	}

	abstract Kit getKit();

	public enum Kit
	{
		FABRIC
	}

}
