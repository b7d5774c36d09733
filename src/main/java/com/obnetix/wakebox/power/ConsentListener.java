/*
 * Contract through which a consent dialog reports the user's choice.
 */
package com.obnetix.wakebox.power;

public interface ConsentListener
{
	void onConsentResult(boolean consentGranted, ConsentDialog.Kit kit);
}
