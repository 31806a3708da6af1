package com.fennovio.ZDriveAir;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: on SDK 35 LocalActivityManager asks whether an intent is for the SDK sandbox with a
 * system context that Robolectric leaves null. No intent of this app is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority
{
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context _cntx, Intent _intn)
	{
		return false;
	}
}
