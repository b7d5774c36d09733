/*
 * Stand-in for the Fabric SDK, which no registry serves: only the calls that WakeBox makes.
 * with() marks Fabric as started and isInitialized() tells so; the kits themselves do the logging.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{

	private static boolean initialized;

	public static void with(Context context, Object... kits)
	{
		initialized = true;
	}

	public static boolean isInitialized()
	{
		return initialized;
	}
}
