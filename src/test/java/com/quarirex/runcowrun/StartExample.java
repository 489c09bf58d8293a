/*
 * Every call goes through step, which runs it, drains the main looper and then prints each intent
 * the activity started, so the output follows the call order. mGame must be set before the first
 * step because step reads the intents it started.
 */
package com.quarirex.runcowrun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import game.GameServer;
import game.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: runs the game under Robolectric from the app's launcher intent with the
 * game-server stand-in, plays the C++ game's part by calling each static entry point that the game
 * calls and pressing back, and prints what each did: the log lines, the pages opened and the native
 * callbacks. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	private GameActivity mGame;

	private void step(String call, Runnable entryPoint)
	{
		System.out.println("== " + call);
		entryPoint.run();
		shadowOf(Looper.getMainLooper()).idle();
		// Drains the queue of started intents, so a call that opens several pages prints each one
		// and leaves none for the next step. For a chooser, it also prints the intent wrapped in
		// EXTRA_INTENT.
		for (Intent opened; (opened = shadowOf(mGame).getNextStartedActivity()) != null; )
		{
			System.out.println("opened: " + opened.toUri(0));
			Intent shared = opened.getParcelableExtra(Intent.EXTRA_INTENT);
			if (shared != null)
			{
				System.out.println("sharing: " + shared.toUri(0));
			}
		}
	}

	@Test
	public void play() throws Exception
	{
		// Sends Robolectric's log lines to standard output as they are written, so they appear
		// between the step headers.
		ShadowLog.stream = System.out;
		// Started before the launch so that the ad config fetch during the launch gets this reply.
		// The port is fixed, so no other GameServer may be running at the same time.
		GameServer server = new GameServer("{\"Applovin\":0.5,\"MobileCore\":0.5,\"AppBrain\":0.5}");
		try
		{
			ActivityController<GameActivity> controller = GameHarness.launch();
			mGame = controller.get();
			step("setValueForKey(highScore, 120)", () -> GameActivity.setValueForKey("highScore", "120"));
			step("getValueForKey(highScore)", () -> System.out.println(GameActivity.getValueForKey("highScore")));
			step("isBoughtAdRemoval()", () -> System.out.println(GameActivity.isBoughtAdRemoval()));
			step("logEvent(gameOver)", () -> GameActivity.logEvent("gameOver"));
			step("logEventStart(level1)", () -> GameActivity.logEventStart("level1"));
			step("logEventEnd(level1)", () -> GameActivity.logEventEnd("level1"));
			step("showFullScreenAd()", () -> GameActivity.showFullScreenAd());
			step("installNoograNuts()", () -> GameActivity.installNoograNuts());
			step("installNoograNutsSeasons()", () -> GameActivity.installNoograNutsSeasons());
			step("installCasinoSpin()", () -> GameActivity.installCasinoSpin());
			step("installGomimi()", () -> GameActivity.installGomimi());
			step("watchYoutubeTrailer()", () -> GameActivity.watchYoutubeTrailer());
			step("showRateApp()", () -> GameActivity.showRateApp());
			step("facebookShareText(I ran 120 m)", () -> GameActivity.facebookShareText("I ran 120 m"));
			step("loadStore()", () -> GameActivity.loadStore());
			step("purchaseItem(adremoval)", () -> GameActivity.purchaseItem("adremoval"));
			step("postScore(120, 42, Ann, Lee)", () -> GameActivity.postScore(120, "42", "Ann", "Lee"));
			// Back comes after all the entry points. The entry points do nothing once the activity
			// is stopped, so none may follow the lifecycle end below.
			step("back", () -> mGame.onBackPressed());
			controller.pause().stop().destroy();
			// Nothing clears the native record here, so it holds every callback from the launch
			// onward, including those from loadStore and purchaseItem.
			System.out.println("== native callbacks: " + NativeSide.sCalls);
			System.out.println("== game server, ad config requests: " + server.adConfigRequests + ", scores: " + server.scoreForms);
		}
		finally
		{
			// Stopped in finally so the port is freed even when a step throws.
			server.stop();
		}
	}
}
