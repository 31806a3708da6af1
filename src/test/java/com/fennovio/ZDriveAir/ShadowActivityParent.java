package com.fennovio.ZDriveAir;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue: Robolectric's activity shadow answers getParent() from a field of its own that only a
 * test sets. On a phone it is the activity group that started the activity, as here.
 */
@Implements(Activity.class)
public class ShadowActivityParent extends ShadowActivity
{
	@Implementation
	@Override
	protected Activity getParent()
	{
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
