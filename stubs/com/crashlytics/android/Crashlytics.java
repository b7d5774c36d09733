/*
 * Stand-in for the Crashlytics kit of the Fabric SDK, which no registry serves: it keeps the user
 * identifier and reports nothing anywhere.
 */
package com.crashlytics.android;

public class Crashlytics
{

	private static String userIdentifier;

	public static void setUserIdentifier(String identifier)
	{
		userIdentifier = identifier;
	}
}
