/*
 * Robolectric tests of the paths where a job must do nothing or fail with a message: opens before
 * init, unknown names, broken or empty config, missing placement ids, and a host without the Play
 * Store or a share chooser. Each builds its own Host and checks the recorded script messages.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the jobs do with messages out of order, unknown or malformed, and on a bare host.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @Test
    public void openAdBeforeInitShowsNothing() throws Exception {
        Host host = new Host(true, false);
        // Drops the initAd request from start, so the log holds only what the opens send.
        host.received.clear();
        host.send("open_ad", "reward");
        host.send("open_ad", "interstitial");
        host.send("open_ad", "splash");
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void unknownTypeOrNameIsIgnored() throws Exception {
        Host host = AppActivityTest.initialised();
        // video is no known ad type and close_ad no known job; neither may reply.
        host.send("open_ad", "video");
        host.send("close_ad", "reward");
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void malformedJsonOrEmptyAppIdLoadsNothing() throws Exception {
        Host host = new Host(true, false);
        // Cut-off JSON; the next config keeps the placements but empties the appId.
        host.send("init_ad", "{\"appId\":");
        host.send("init_ad", AppActivityTest.INIT.replace("\"app\"", "\"\""));
        host.send("open_ad", "reward");
        // The prefix onAd covers loaded, failed and shown replies alike.
        assertFalse(host.has("onAd"));
    }

    @Test
    public void emptyPlacementIdFailsEachKind() throws Exception {
        Host host = new Host(true, false);
        // No position array, so every kind is created with an empty placement id and must report
        // onAdLoadFailed.
        host.send("init_ad", "{\"appId\":\"app\"}");
        for (String type : new String[] {"reward", "interstitial", "splash"}) {
            String failure = host.received.stream().filter(message -> message.startsWith("onAdLoadFailed ")
                    && message.contains("\"adType\":\"" + type + "\"")).findFirst().get();
            JSONObject json = new JSONObject(failure.substring("onAdLoadFailed ".length()));
            assertTrue(json.getString("adErrorMsg").contains("placement id is empty"));
            // The exact code is not pinned, only that it is non-zero.
            assertTrue(json.getInt("adErrorCode") != 0);
        }
        assertFalse(host.has("onAdLoaded"));
    }

    @Test
    public void noAdIdOnMainThreadOrWithoutPlayStore() throws Exception {
        Host host = new Host(false, false);
        // The main-thread check returns this text as the result rather than throwing.
        assertEquals("Cannot call in the main thread, You must call in the other thread",
                UniqueID.getGoogleAdId(host.activity));
        host.send("init_ad", AppActivityTest.INIT);
        // Without the Play Store no initApp reply is sent, although Host binds the ID service
        // anyway.
        assertFalse(host.has("initApp"));
    }

    @Test
    public void shareWithoutChooserSendsNothing() throws Exception {
        Host host = new Host(false, false);
        host.send("share_app", null);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertFalse(host.has("afterShare"));
    }
}
