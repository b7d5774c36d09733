package com.obnetix.wakebox.power;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.a.a.b;
import com.dd.processbutton.iml.ActionProcessButton;
import com.obnetix.wakebox.BaseActivity;
import com.obnetix.wakebox.R;
import com.obnetix.wakebox.a.Analytics;

/**
 * Home screen: keeps the ID and host fields, drives both buttons from WakeSender status callbacks,
 * and offers help after repeated failures.
 */
public class PowerActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = "PowerActivity";

	@SuppressWarnings("FieldCanBeLocal")
	private EditText ipField;
	@SuppressWarnings("FieldCanBeLocal")
	private EditText liveIdField;
	private ActionProcessButton powerButton;
	private ActionProcessButton pingButton;
	/**
	 * Counts power failures since the last help dialog. Successes do not reset it.
	 */
	private int failureCount;

	private WakeSender sender;

	/**
	 * Assigns views to fields and adds listeners
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_main, contentContainer);

		ipField = findViewById(R.id.ip_address_text);
		liveIdField = findViewById(R.id.live_id_text);
		powerButton = findViewById(R.id.power_on_button);
		pingButton = findViewById(R.id.ping_test_button);
		powerButton.setOnClickListener(this);
		pingButton.setOnClickListener(this);

		powerButton.setMode(ActionProcessButton.Mode.ENDLESS);
		pingButton.setMode(ActionProcessButton.Mode.ENDLESS);

		sender = new WakeSender();
		sender.setActivity(this);

		// The ping button is removed from the layout but stays wired, so status updates still
		// reach it.
		ViewGroup parent = (ViewGroup) pingButton.getParent();
		parent.removeView(pingButton);

		Analytics.logHomeView();
		failureCount = 0;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		b.a(this);
	}

	/**
	 * Populates the view with existing saved preference values
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Marks the first toolbar menu item as checked whenever this screen resumes.
		toolbar.getMenu().getItem(0).setChecked(true);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String address = prefs.getString("address", null);
		String id = prefs.getString("live_id", null);

		// A missing key returns null, so the fields keep their current text until a value has been
		// saved.
		if (address != null)
		{
			ipField.setText(address);
		}
		if (id != null)
		{
			liveIdField.setText(id);
		}
	}

	/**
	 * Saves the entered info as preferences
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Empty fields are skipped, so clearing a field does not erase its stored value.
		if (!liveIdField.getText().toString().isEmpty())
		{
			preferences.edit()
					.putString("live_id", liveIdField.getText().toString())
					.apply();
		}
		if (!ipField.getText().toString().isEmpty())
		{
			preferences.edit()
					.putString("address", ipField.getText().toString())
					.apply();
		}
	}

	/**
	 * Calls the power sender class's power emitter
	 *
	 * @param view component clicked
	 */
	@Override
	public void onClick(View view)
	{
        /*
         * Power button verifies the live ID and IP before sending a power packet
		 */
		if (view.getId() == R.id.power_on_button)
		{
			// WakeSender validates both inputs and shows the field errors itself.
			sender.sendWake(liveIdField.getText().toString(), ipField.getText().toString());
		}

        /*
         * Ping button verifies the live ID and IP before sending a ping packet
		 */
		else if (view.getId() == R.id.ping_test_button)
		{
			sender.pingHost(liveIdField.getText().toString(), ipField.getText().toString());
		}
	}

	/**
	 * Changes the button visuals based on the event passed from the power packet sender
	 *
	 * @param status updated status
	 */
	void updatePowerState(final Status status)
	{
		// Sender threads may report after the activity starts finishing. Views are left alone in
		// that case.
		if (isFinishing())
		{
			return;
		}

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// While a wake is in progress the ping button is disabled, so only one request
				// runs at a time.
				if (status == Status.LOADING)
					pingButton.setEnabled(false);
				else
					pingButton.setEnabled(true);

				applyButtonState(status, powerButton);
				// The dialog shows on every fourth failure, even with successes in between. For
				// example, failures one to four trigger it, and then the count restarts at zero.
				if (status == Status.FAILURE && ++failureCount >= 4)
				{
					showHelpDialog();
					failureCount = 0;
				}
				else if (status == Status.SUCCESS)
				{
					b.b(PowerActivity.this);
                }
			}
		});
	}

	/**
	 * Changes the button visuals based on the event passed from the power packet sender
	 *
	 * @param status updated status
	 */
	void updatePingState(final Status status)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Mirrors updatePowerState: a ping in progress disables the power button.
				if (status == Status.LOADING)
					powerButton.setEnabled(false);
				else
					powerButton.setEnabled(true);

				applyButtonState(status, pingButton);
			}
		});
	}

	/**
	 * Changes the button visuals based on the event passed from the power packet sender
	 *
	 * @param status updated status
	 */
	private void applyButtonState(final Status status, final ActionProcessButton button)
	{
		// Called from worker callbacks and from the delayed reset, so progress changes are posted
		// to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (status)
				{
					case LOADING:
						// ActionProcessButton progress codes: 1 shows the endless spinner, 100
						// complete, -1 error, and 0 idle.
						button.setProgress(1);
						break;
					case SUCCESS:
						button.setProgress(100);
						resetButtonLater(button);
						break;
					case FAILURE:
						button.setProgress(-1);
						resetButtonLater(button);
						break;
					case NORMAL:
						button.setProgress(0);
						break;
				}
			}
		});
	}

	/**
	 * Resets the button to it's default state after a delay
	 */
	private void resetButtonLater(final ActionProcessButton button)
	{
		// This runs on the UI thread, so the Handler posts back to it. SUCCESS and FAILURE revert
		// to NORMAL after 5000 ms.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				applyButtonState(Status.NORMAL, button);
			}
		}, 5000);
	}

	/**
	 * Shows an error on the Live ID text field
	 * (Called from the power packet sender)
	 */
	void showLiveIdError()
	{
		liveIdField.setError("Please ensure your ID is correct");
	}

	/**
	 * Shows an error on the IP text field
	 * (Called from the power packet sender)
	 */
	void showIpError()
	{
		ipField.setError("Not a valid IP address or host");
	}

	/**
	 * Shows a dialog to help users if they've tried and failed a few times
	 */
	private void showHelpDialog()
	{
		// The dialog needs an activity that is not finishing.
		if (isFinishing())
		{
			return;
		}
		new AlertDialog.Builder(this).setTitle(getString(R.string.need_help))
				.setMessage(getString(R.string.help_message))
				.setPositiveButton(R.string.contact, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.fromParts("mailto", "support@contact.example", null));
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject));
						startActivity(Intent.createChooser(intent, getString(R.string.selector_title)));
						Analytics.logHelpDialog(true);
					}
				}).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Analytics.logHelpDialog(false);
			}
		}).show();
	}

	/**
	 * Button states reported by the power packet sender
	 */
	enum Status
	{

		NORMAL, LOADING, SUCCESS, FAILURE

	}

}
