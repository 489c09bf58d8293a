/*
 * Exercises GameActivity's static entry points against a launched activity: the key-value store,
 * the ad-removal flag, Flurry events, store and trailer pages, the share chooser and score
 * posting. Each test checks the effect through what Robolectric records, such as the log, the next
 * started intent, the native callback record, or the forms that GameServer captured. The last test
 * shows that once the activity is stopped, every one of these calls does nothing, so all of them
 * depend on a live activity.
 */
package com.quarirex.runcowrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import game.GameServer;
import game.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The settings store, the ad-removal flag, analytics, store pages, share and scores. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest
{
	@Test
	public void aWrittenValueReadsBackAndOutlivesTheActivityAndAnAbsentKeyReadsNull()
	{
		ActivityController<GameActivity> first = GameHarness.launch();
		GameActivity.setValueForKey("highScore", "120");
		// The first activity is destroyed before a second one is launched, so the value read back
		// must come from stored preferences rather than from the activity. A key that was never
		// written reads null.
		first.pause().stop().destroy();
		GameHarness.launch();

		assertEquals("120", GameActivity.getValueForKey("highScore"));
		assertNull(GameActivity.getValueForKey("itemsBought"));
	}

	@Test
	public void onlyTrueInAnyCaseCountsAsBoughtAdRemoval()
	{
		GameHarness.launch();

		// The flag is false before any write. "yes" stays false and "TRUE" counts, so the check
		// compares against true while ignoring case.
		assertFalse(GameActivity.isBoughtAdRemoval());
		GameActivity.setValueForKey("boughtAdRemoval", "yes");
		assertFalse(GameActivity.isBoughtAdRemoval());
		GameActivity.setValueForKey("boughtAdRemoval", "TRUE");
		assertTrue(GameActivity.isBoughtAdRemoval());
	}

	@Test
	public void eventsReachFlurry()
	{
		GameHarness.launch();

		GameActivity.logEvent("gameOver");
		GameActivity.logEventStart("level1");
		GameActivity.logEventEnd("level1");
		// The test uses containsAll rather than equals, because the launch itself already logged
		// the session start and the ad network setup.
		assertTrue(GameHarness.logged().containsAll(Arrays.asList("event: gameOver", "timed event started: level1", "timed event ended: level1")));
	}

	@Test
	public void storePagesAndTheTrailerOpenTheirPages()
	{
		ShadowActivity game = shadowOf(GameHarness.launch().get());
		Runnable[] entryPoints = {GameActivity::installNoograNuts, GameActivity::installNoograNutsSeasons, GameActivity::installCasinoSpin,
				GameActivity::installGomimi, GameActivity::showRateApp, GameActivity::watchYoutubeTrailer};
		String[] pages = {"market://details?id=com.example.noogranuts", "market://details?id=com.example.noogranutsseasons", "market://details?id=com.example.casinospin",
				"market://details?id=com.example.gomimi", "market://details?id=com.example.runcowrun", "http://www.youtube.com/watch?v=0W_o28DwsaQ"};

		// Entry points and pages are paired by index. Each call must start exactly one ACTION_VIEW
		// intent: getNextStartedActivity takes intents in order, and a missing one gives null,
		// which fails at getAction.
		for (int i = 0; i < entryPoints.length; i++)
		{
			entryPoints[i].run();
			Intent opened = game.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(pages[i], opened.getDataString());
		}
	}

	@Test
	public void aStorePageWithNoAppForMarketLinksLeavesTheGameRunning()
	{
		GameActivity game = GameHarness.launch().get();
		// With activity checking on, startActivity throws when no activity resolves the intent, as
		// on a device with no store app. The game has to absorb that, stay unfinished and record
		// no started intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		GameActivity.installNoograNuts();
		GameActivity.installNoograNutsSeasons();
		GameActivity.installCasinoSpin();
		GameActivity.installGomimi();
		GameActivity.showRateApp();
		assertFalse(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void shareOpensTheChooserForPlainTextWithTheStoreLink()
	{
		ShadowActivity game = shadowOf(GameHarness.launch().get());

		GameActivity.facebookShareText("I ran 120 m");
		Intent chooser = game.getNextStartedActivity();
		// The SEND intent is wrapped inside the chooser, so it is read from the chooser's
		// EXTRA_INTENT. Its text is the store link, whatever text was passed to facebookShareText.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share This App", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.blueowl.flyingcreature", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void postScoreSendsTheFourFormFieldsToTheGameServer() throws Exception
	{
		// The reply "{}" only answers the launch's ad config fetch. There is no @After in this
		// class, so the finally block frees the port.
		GameServer server = new GameServer("{}");
		try
		{
			GameHarness.launch();
			GameActivity.postScore(1234, "42", "Ann", "Lee");
			// Fields arrive in the order faceBookId, score, firstName, lastName: postScore(1234,
			// "42", ...) posts faceBookId=42&score=1234&... The post has already finished when
			// postScore returns.
			assertEquals(Arrays.asList("faceBookId=42&score=1234&firstName=Ann&lastName=Lee"), server.scoreForms);
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void entryPointsDoNothingOnceTheActivityIsStopped()
	{
		ActivityController<GameActivity> controller = GameHarness.launch();
		controller.pause().stop();
		// Clears the native record and notes the log size after the stop, so any callback, log
		// line or started intent produced by the calls below would show up in the asserts.
		NativeSide.sCalls.clear();
		int logLines = GameHarness.logged().size();

		GameActivity.logEvent("gameOver");
		GameActivity.showFullScreenAd();
		GameActivity.loadStore();
		GameActivity.purchaseItem("adremoval");
		GameActivity.installGomimi();
		GameActivity.facebookShareText("I ran 120 m");
		GameActivity.postScore(1234, "42", "Ann", "Lee");
		assertEquals(logLines, GameHarness.logged().size());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(Collections.emptyList(), NativeSide.sCalls);
	}
}
