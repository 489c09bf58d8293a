/*
 * Shared helpers for the Robolectric tests. launch forces AsyncTasks to run inline, so work that
 * the activity starts during setup has finished on return. The readers turn Robolectric's captured
 * log into lists, and adsShown relies on each ad library writing a line ending in " shown" for
 * every ad it shows.
 */
package com.quarirex.runcowrun;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the game as the launcher does and reads what it did, for the tests and the start example. */
final class GameHarness
{
	/** Launches GameActivity from the app's launcher intent; its ad config fetch is done on return. */
	static ActivityController<GameActivity> launch()
	{
		// Makes every AsyncTask run on the calling thread. This must be set before buildActivity
		// so that it covers the tasks started in onCreate.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher intent carries CATEGORY_LAUNCHER, which LaunchTest checks on the
		// started activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(GameActivity.class, launch).setup();
	}

	/** Every message written to the log so far in this test. */
	static List<String> logged()
	{
		return ShadowLog.getLogs().stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The ads that the ad stand-ins showed so far in this test. */
	static List<String> adsShown()
	{
		return logged().stream().filter(msg -> msg.endsWith(" shown")).collect(Collectors.toList());
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception
	{
		// getDeclaredField finds only fields declared on exactly this type, not inherited ones.
		// Pass a null owner for a static field such as sAdsRatio.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
