/*
 * Stand-in for com.a.a.b, an obfuscated outside class that no registry serves and whose purpose the
 * code does not tell. PowerActivity calls a() on start and b() after a console answered; here both
 * do nothing.
 */
package com.a.a;

import android.app.Activity;

public class b
{

	public static void a(Activity activity)
	{
	}

	public static void b(Activity activity)
	{
	}
}
