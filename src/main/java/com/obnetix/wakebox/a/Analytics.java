package com.obnetix.wakebox.a;

import io.fabric.sdk.android.Fabric;

import android.content.Context;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Static wrappers over Fabric Answers. Every log method is a silent no-op until init has run.
 */
public class Analytics
{

	/**
	 * Initializes remote logging for Crashlytics and Fabric
	 * Also sets a unique ID
	 *
	 * @param context application context
	 */
	public static void init(Context context)
	{
		// Starts Fabric with the Crashlytics and Answers kits. The Crashlytics call below relies
		// on this running first.
		Fabric.with(context, new Crashlytics(), new Answers());
		// The user identifier is the device's ANDROID_ID from secure settings.
		Crashlytics.setUserIdentifier(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * Logs a PowerActivity button click event to Fabric
	 *
	 * @param success whether the packet succeeded in sending
	 */
	public static void logPowerButton(boolean success)
	{
		// Events logged before init, or when init never ran, are dropped here rather than sent to
		// an uninitialized Answers instance.
		if (!Fabric.isInitialized())
		{
			return;
		}
		// The attribute value is the string "true" or "false", not a boolean.
		Answers.getInstance().logCustom(new CustomEvent("Power Button Clicked")
				.putCustomAttribute("Success", String.valueOf(success)));
	}

	/**
	 * Logs that the user has opened the home activity
	 */
	public static void logHomeView()
	{
		if (!Fabric.isInitialized())
		{
			return;
		}
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName("Home"));
	}

	/**
	 * Logs that the user has opened the help activity
	 */
	public static void logHelpView()
	{
		if (!Fabric.isInitialized())
		{
			return;
		}
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName("Help"));
	}

	/**
	 * Logs that the user has opened the licenses activity
	 */
	public static void logLicensesView()
	{
		if (!Fabric.isInitialized())
		{
			return;
		}
		Answers.getInstance().logContentView(new ContentViewEvent()
				.putContentName("Licenses"));
	}

	/**
	 * Logs that the auto-help dialog has been shown, and the user's preference
	 *
	 * @param userWantedHelp true if they wanted help, false otherwise
	 */
	public static void logHelpDialog(boolean userWantedHelp)
	{
		if (!Fabric.isInitialized())
		{
			return;
		}
		Answers.getInstance().logCustom(new CustomEvent("Help Dialog")
				.putCustomAttribute("Requested Help", String.valueOf(userWantedHelp)));
	}

}
