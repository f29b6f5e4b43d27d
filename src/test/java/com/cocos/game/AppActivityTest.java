/*
 * Robolectric tests that drive each script job end to end: a Host starts AppActivity, a message
 * goes in through JsbBridge.sendFromScript, the looper and pool threads are settled, and the test
 * checks the recorded script messages or the views and intents produced. Most tests start from
 * initialised(), so each assertion sees only its own step's replies.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tradplus.ads.open.banner.TPBanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each job, as the script asks for it through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Four placements, one per type, under the array key "position"; a loaded ad names itself
     * type:id, so r1 shows up as reward:r1 and s1 as splash:s1.
     */
    static final String INIT = "{\"appId\":\"app\",\"position\":["
            + "{\"positionId\":\"r1\",\"positionType\":\"RewardedVideo\"},"
            + "{\"positionId\":\"i1\",\"positionType\":\"Interstitial\"},"
            + "{\"positionId\":\"s1\",\"positionType\":\"Splash\"},"
            + "{\"positionId\":\"b1\",\"positionType\":\"Banner\"}]}";

    /**
     * Host(true, false) has the Play Store and a chooser and prints nothing; clearing after
     * init_ad drops the initAd request and the load and initApp replies.
     */
    static Host initialised() throws Exception {
        Host host = new Host(true, false);
        host.send("init_ad", INIT);
        host.received.clear();
        return host;
    }

    @Test
    public void startAsksScriptForAdConfig() throws Exception {
        // Setup alone must make the first message initAd with no argument, which the listener
        // records as null.
        assertEquals("initAd null", new Host(true, false).received.get(0));
    }

    @Test
    public void initAdLoadsEachKind() throws Exception {
        Host host = new Host(true, false);
        host.send("init_ad", INIT);
        // Banner is not checked here; bannerStripAtTheTop loads it by calling loadBannerAd itself.
        for (String type : new String[] {"reward", "interstitial", "splash"}) {
            assertTrue(type, host.received.stream().anyMatch(message ->
                    message.startsWith("onAdLoaded ") && message.contains("\"adType\":\"" + type + "\"")));
        }
    }

    @Test
    public void initAppRepliesWithDeviceInfoAndAdId() throws Exception {
        Host host = new Host(true, false);
        host.send("init_ad", INIT);
        String reply = host.received.stream().filter(message -> message.startsWith("initApp ")).findFirst().get();
        JSONObject json = new JSONObject(reply.substring("initApp ".length()));
        // Four labelled lines, and SDK must read 35, the API level this Robolectric run reports.
        assertTrue(json.getString("deviceInfo").matches("Model: .*\nManufacturer: .*\nVersion: .*\nSDK: 35"));
        // Lowercase 8-4-4-4-12 hex, the form of UUID.toString that AdvertisingIdService hands out
        // once bound.
        assertTrue(json.getString("uniqueId").matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
    }

    @Test
    public void deviceIdIsThisDevicesOwn() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e1b7d4086");
        assertEquals("5f3a9c2e1b7d4086", UniqueID.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void shareAppStartsChooserWithText() throws Exception {
        Host host = new Host(true, false);
        host.send("share_app", null);
        // Robolectric records started intents instead of launching them; the share must arrive
        // wrapped in ACTION_CHOOSER with the text inside EXTRA_INTENT.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Game Link"));
        assertTrue(host.has("afterShare"));
    }

    @Test
    public void positionWithoutIdLeavesTheOthers() throws Exception {
        Host host = new Host(true, false);
        // The first placement has no positionId; the interstitial after it must still load.
        host.send("init_ad", "{\"appId\":\"app\",\"position\":[{\"positionType\":\"RewardedVideo\"},"
                + "{\"positionId\":\"i1\",\"positionType\":\"Interstitial\"}]}");
        assertTrue(host.has("onAdLoaded {\"adSourceName\":\"interstitial:i1\""));
    }

    @Test
    public void interstitialImpressionIsNoClick() throws Exception {
        Host host = initialised();
        host.send("open_ad", "interstitial");
        // showAd fires impression, video start and video end but never onAdClicked; the close it
        // posts arrives during send's settle.
        assertTrue(host.has("onAdImpression "));
        assertFalse(host.has("onAdClicked"));
        assertTrue(host.has("onAdClosed {\"adSourceName\":\"interstitial:i1\",\"adType\":\"interstitial\"}"));
    }

    @Test
    public void rewardShowsRewardsAndCloses() throws Exception {
        Host host = initialised();
        host.send("open_ad", "reward");
        // Impression carries the bare adSourceName, while reward and close carry JSON with
        // adSourceName and adType.
        assertTrue(host.has("onAdImpression reward:r1"));
        assertTrue(host.has("onAdReward {\"adSourceName\":\"reward:r1\",\"adType\":\"reward\"}"));
        assertTrue(host.has("onAdClosed {\"adSourceName\":\"reward:r1\",\"adType\":\"reward\"}"));
    }

    @Test
    public void splashFillsTheScreenUntilClosed() throws Exception {
        Host host = initialised();
        ViewGroup root = host.activity.getRootView();
        // After init the last child of the content view is the splash container.
        FrameLayout container = (FrameLayout) root.getChildAt(root.getChildCount() - 1);
        // Sent without settle, so the close that showAd posts has not run and the placeholder is
        // still in the container.
        com.cocos.lib.JsbBridge.sendFromScript("open_ad", "splash");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        // Runs the posted close; the container must then be emptied and hidden.
        host.settle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(host.has("onAdClosed {\"adSourceName\":\"splash:s1\",\"adType\":\"splash\"}"));
    }

    @Test
    public void bannerStripAtTheTop() throws Exception {
        Host host = initialised();
        // Called directly: no bridge message in this test loads or shows the banner.
        TradHelper.loadBannerAd();
        TradHelper.showBannerAd();
        host.settle();
        ViewGroup root = host.activity.getRootView();
        FrameLayout strip = (FrameLayout) root.getChildAt(root.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) strip.getLayoutParams();
        // Compared through dp2px itself, so the check holds at any screen density.
        assertEquals(TradHelper.dp2px(host.activity, 50), params.height);
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getChildAt(0) instanceof TPBanner);
        assertTrue(host.has("loadBannerAd:onAdLoaded banner:b1"));
    }

    @Test
    public void loadAdMakesAShownRewardReadyAgain() throws Exception {
        Host host = initialised();
        host.send("open_ad", "reward");
        // The first open showed the ad and cleared ready; this second one finds it not ready and
        // gives no reward.
        host.send("open_ad", "reward");
        // Reloads the reward, so the third open rewards again: two onAdReward in all.
        TradHelper.loadAd("reward");
        host.send("open_ad", "reward");
        assertEquals(2, host.received.stream().filter(message -> message.startsWith("onAdReward ")).count());
    }

    @Test
    public void destroyedActivityShowsNothing() throws Exception {
        Host host = initialised();
        // Runs onDestroy, which calls TradHelper.destroyAd; after it no open may send anything,
        // not even a failure.
        host.controller.destroy();
        host.send("open_ad", "reward");
        host.send("open_ad", "interstitial");
        host.send("open_ad", "splash");
        assertTrue(host.received.isEmpty());
    }
}
