/*
 * Checks how GameActivity picks ads from the ratios in the ad config that the game server returns.
 * Each test starts a GameServer with a JSON reply, launches the game through GameHarness, and
 * reads back the ad lines that the ad libraries wrote to the log. Ratios of only 0 or 1 make each
 * choice certain, so exactly one network's ad is expected per call. Every test must reach a launch
 * helper, because stopServer calls stop on mServer and would throw on null.
 */
package com.quarirex.runcowrun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import game.GameServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad config from the game server, the full-screen ad and the exit ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Set by launchWithAdConfig and stopped after each test. GameServer binds a fixed port, so it
	 * must be stopped before the next test creates another one.
	 */
	private GameServer mServer;

	/**
	 * Builds the reply from three numbers: for example, (1, 0, 0) gives
	 * {"Applovin":1,"MobileCore":0,"AppBrain":0}.
	 */
	private GameActivity launchWithRatios(int applovin, int mobileCore, int appBrain) throws Exception
	{
		return launchWithAdConfig("{\"Applovin\":" + applovin + ",\"MobileCore\":" + mobileCore + ",\"AppBrain\":" + appBrain + "}");
	}

	private GameActivity launchWithAdConfig(String adConfig) throws Exception
	{
		// The server must be listening before the launch, because the ad config fetch runs during
		// the launch and has finished by the time it returns.
		mServer = new GameServer(adConfig);
		return GameHarness.launch().get();
	}

	private static void storeGamesPlayed(String gamesPlayed)
	{
		// commit writes synchronously, so the next launch reads this value and sends it as
		// gamesPlayed in the ad config request.
		RuntimeEnvironment.getApplication().getSharedPreferences(GameActivity.PREFS_NAME, 0).edit().putString("gamesPlayed", gamesPlayed).commit();
	}

	private static void showFullScreenAd()
	{
		GameActivity.showFullScreenAd();
		// Runs anything that showFullScreenAd posted to the main looper, so the ad line is in the
		// log before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopServer()
	{
		mServer.stop();
	}

	@Test
	public void serverRatiosDecideTheNextAdAndTheRequestCarriesLocaleAndGamesPlayed() throws Exception
	{
		storeGamesPlayed("7");
		launchWithRatios(1, 0, 0);

		// A single request shows that the launch fetched the config once, sending the stored count
		// 7 as it was saved.
		assertEquals(Arrays.asList("/flappycreature/ad_config.php?locale=USA&gamesPlayed=7"), mServer.adConfigRequests);
		showFullScreenAd();
		// With Applovin at 1, the full-screen ad is AppLovin's interstitial, logged with its size
		// INTERSTITIAL.
		assertEquals(Arrays.asList("AppLovin INTERSTITIAL ad shown"), GameHarness.adsShown());
	}

	@Test
	public void aGamesPlayedCountThatIsNotANumberIsSentAsZero() throws Exception
	{
		storeGamesPlayed("many");
		launchWithRatios(1, 0, 0);

		// The stored "many" does not parse as a number, so the request carries 0 in its place.
		assertEquals(Arrays.asList("/flappycreature/ad_config.php?locale=USA&gamesPlayed=0"), mServer.adConfigRequests);
	}

	@Test
	public void aReplyMissingARatioKeepsThePreviousRatios() throws Exception
	{
		launchWithAdConfig("{\"Applovin\":1,\"MobileCore\":1}");

		// The reply sets Applovin and MobileCore to 1, yet all three ratios read 0.5, so a reply
		// that lacks a key is dropped as a whole. sAdsRatio is static, hence the null owner.
		assertEquals(Map.of("Applovin", 0.5f, "MobileCore", 0.5f, "AppBrain", 0.5f), GameHarness.field(AdMediationHelper.class, null, "sAdsRatio"));
	}

	@Test
	public void fullScreenAdIsTheOfferWallAtApplovinRatioZeroAndNoneOnceAdRemovalIsBought() throws Exception
	{
		launchWithRatios(0, 1, 1);

		// With Applovin at 0, this call goes to MobileCore's offer wall. After adRemoval is
		// bought, the second call shows nothing, which leaves one line.
		showFullScreenAd();
		GameActivity.setValueForKey("boughtAdRemoval", "true");
		showFullScreenAd();
		assertEquals(Arrays.asList("MobileCore offer wall shown"), GameHarness.adsShown());
	}

	@Test
	public void backShowsAppBrainAtAppBrainRatioOne() throws Exception
	{
		// With every ratio at 1, back shows AppBrain, so the other two ratios play no part in the
		// exit ad.
		launchWithRatios(1, 1, 1).onBackPressed();

		assertEquals(Arrays.asList("AppBrain interstitial shown"), GameHarness.adsShown());
	}

	@Test
	public void backShowsThePreparedStartAppAdAtAppBrainRatioZero() throws Exception
	{
		// With AppBrain at 0, back uses the StartApp ad that was loaded at launch.
		launchWithRatios(1, 1, 0).onBackPressed();

		assertEquals(Arrays.asList("StartApp ad shown"), GameHarness.adsShown());
	}

	@Test
	public void backAfterAFailedStartAppLoadShowsAppBrain() throws Exception
	{
		GameActivity activity = launchWithRatios(1, 1, 0);
		// Reaches the StartApp load listener by reflection through mMediation, then startAppAd,
		// then mListener, so the test can report a failed load after the fact.
		Object mediation = GameHarness.field(GameActivity.class, activity, "mMediation");
		StartAppAd startAppAd = (StartAppAd) GameHarness.field(AdMediationHelper.class, mediation, "startAppAd");
		AdEventListener listener = (AdEventListener) GameHarness.field(StartAppAd.class, startAppAd, "mListener");

		listener.onFailedToReceiveAd(startAppAd);
		activity.onBackPressed();
		// After a failed load, back falls back to AppBrain even though its ratio is 0.
		assertEquals(Arrays.asList("AppBrain interstitial shown"), GameHarness.adsShown());
	}

	@Test
	public void noExitAdForAFinishTheUserDidNotTriggerNorOnceAdRemovalIsBought() throws Exception
	{
		GameActivity activity = launchWithRatios(1, 1, 1);

		// finish alone is not a user exit, so it shows no ad. The later back press is a user exit,
		// but adRemoval has been bought, so the log gets no ad line at all.
		activity.finish();
		GameActivity.setValueForKey("boughtAdRemoval", "true");
		activity.onBackPressed();
		assertEquals(Collections.emptyList(), GameHarness.adsShown());
	}
}
