/*
 * Robolectric shadow whose sandbox-activity check answers false for any context and intent, so
 * every intent started in tests takes the ordinary activity path.
 */
package com.quadaren.luoyeclient;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Lets LocalActivityManager start MainActivity's tabs on SDK 35 under Robolectric. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false keeps intents out of the sandbox branch whatever component they name.
		return false;
	}
}
