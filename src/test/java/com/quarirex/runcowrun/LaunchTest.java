/*
 * Launches the game once and checks its startup. The content view's first child must be a
 * full-height FrameLayout holding the Cocos2d-x GL view, kept on screen, as its first child. The
 * log must hold Flurry's session start and each ad network's initialisation line.
 */
package com.quarirex.runcowrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launcherIntentShowsTheGameViewStartsFlurryAndSetsUpTheAdNetworks()
	{
		GameActivity activity = GameHarness.launch().get();
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));

		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(frame.getChildAt(0).getKeepScreenOn());
		List<String> logged = GameHarness.logged();
		// Each expected line is also the assert message, so a failure names the missing line.
		for (String line : new String[] {"session started: YOUR_FLURRY_API_KEY", "AppBrain initialized", "MobileCore initialized", "AppLovin initialized"})
		{
			assertTrue(line, logged.contains(line));
		}
	}
}
