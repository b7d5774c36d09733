/*
 * Stand-in for the Answers kit of the Fabric SDK, which no registry serves: each logged event, its
 * name and attributes, is written to logcat under the tag "Answers" instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers
{

	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance()
	{
		return INSTANCE;
	}

	public void logCustom(CustomEvent event)
	{
		Log.i("Answers", event.toString());
	}

	public void logContentView(ContentViewEvent event)
	{
		Log.i("Answers", event.toString());
	}
}
