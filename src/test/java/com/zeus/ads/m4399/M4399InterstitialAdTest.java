/*
 * Drives M4399InterstitialAd through plain and reward-mode shows against the AdUnion classes. The
 * proxy listener records each callback in calls and the SystemClock.uptimeMillis at that moment in
 * times. That clock moves only as idle() advances the main looper, so delays between callbacks can
 * be measured exactly. The tests cover the reward on the first click, the failed reward after a
 * close without a click, the guide toast set by the stored adguide flag, refusals while loading or
 * showing, destroy and the analytics log.
 */
package com.zeus.ads.m4399;

import static com.zeus.ads.m4399.M4399Example.clickAd;
import static com.zeus.ads.m4399.M4399Example.closeAd;
import static com.zeus.ads.m4399.M4399Example.idle;
import static com.zeus.ads.m4399.M4399Example.listener;
import static com.zeus.ads.m4399.M4399Example.setAdGuide;
import static com.zeus.ads.m4399.M4399Example.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4399InterstitialAdTest {
    private static final String SHOW = "onAdShow[M4399_AD, scene]";
    private static final String CLICK = "onAdClick[M4399_AD, scene]";
    private static final String CLOSE = "onAdClose[M4399_AD, scene]";
    private final List<String> calls = new ArrayList<>();
    /**
     * times.get(i) is the clock when calls.get(i) arrived; the two lists are filled and cleared
     * together, so they stay the same length.
     */
    private final List<Long> times = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private Activity activity;
    private M4399InterstitialAd ad;

    @Before
    public void setUp() {
        activity = startHost();
        ad = new M4399InterstitialAd(activity, "pos");
        ad.setAdListener(listener(call -> {
            calls.add(call);
            times.add(SystemClock.uptimeMillis());
        }, IInterstitialAdListener.class));
    }

    private OnAdLoadListener loadListener() {
        return listener(loads::add, OnAdLoadListener.class);
    }

    private void loadAndShow(boolean isReward) {
        ad.load(loadListener());
        idle(0);
        ad.show(activity, "scene", isReward);
    }

    @Test
    public void loadShowClickCloseThenReloads() {
        ad.load(loadListener());
        idle(0);
        assertEquals(List.of("onAdLoaded"), loads);
        assertTrue(ad.isReady());
        ad.show(activity, "scene", false);
        clickAd();
        closeAd();
        idle(500);
        assertEquals(List.of(SHOW, CLICK, CLOSE), calls);
        assertTrue(ad.isReady());
    }

    @Test
    public void rewardModeRewardsTheFirstClickAndFailsACloseWithoutClick() {
        setAdGuide(activity, false);
        loadAndShow(true);
        assertNull(ShadowToast.getTextOfLatestToast());
        clickAd();
        // Only the first click in reward mode gives onAdReward; the second gives only onAdClick.
        clickAd();
        closeAd();
        idle(500);
        assertEquals(List.of(SHOW, CLICK, "onAdReward", CLICK, CLOSE), calls);

        calls.clear();
        times.clear();
        setAdGuide(activity, true);
        ad.show(activity, "scene", true);
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        closeAd();
        // Before the idle, only the close has arrived; the reward failure is posted for later.
        assertEquals(List.of(SHOW, CLOSE), calls);
        idle(500);
        assertEquals(List.of(SHOW, CLOSE, "onAdRewardFailed"), calls);
        // The close arrives at time t inside closeAd's idle(0). idle(500) then moves the clock to
        // t + 500, when onAdRewardFailed runs, so the gap is exactly 500.
        assertEquals(500, times.get(2) - times.get(1));
    }

    @Test
    public void refusesShowBeforeLoadLoadDuringRequestOrShowAndReportsNetworkFailure() {
        ad.show(activity, "scene", false);
        assertEquals(List.of("onAdError[-1, m4399 interstitial ad is not ready,please load first.]"), calls);
        ad.load(loadListener());
        ad.load(loadListener());
        idle(0);
        ad.show(activity, "scene", false);
        ad.load(loadListener());
        // The second load is refused at once while the first still waits for idle(0), so the
        // loading error comes before onAdLoaded. The load made during the show is refused last.
        assertEquals(List.of("onAdError[-1, m4399 interstitial ad is loading]", "onAdLoaded",
                "onAdError[-1, m4399 interstitial ad is showing]"), loads);

        loads.clear();
        new M4399InterstitialAd(activity, "").load(loadListener());
        idle(0);
        assertEquals(List.of("onAdError[-2, no ad: the position id is empty]"), loads);
    }

    @Test
    public void destroyWhileShowingEndsTheAdWithNoCallbackAfter() {
        loadAndShow(true);
        ad.destroy();
        // 1000 ms is past the 500 ms delay seen above, so any callback delayed that long would
        // have run by now; only the show is recorded.
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(SHOW), calls);
        assertFalse(ad.isReady());
    }

    @Test
    public void loadShowAndClickReachAnalytics() {
        loadAndShow(true);
        clickAd();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZeusAdsAnalytics")) {
            events.add(item.msg);
        }
        // Exactly five events: request, request success, call to show, show and click. The request
        // carries scene=null because load takes no scene.
        assertEquals(5, events.size());
        assertTrue(events.get(0).startsWith("sdk_request_ad scene=null adPosId=pos adType=INTERSTITIAL adPlat=M4399_AD"));
        assertTrue(events.get(1).startsWith("sdk_request_ad_success "));
        assertTrue(events.get(2).startsWith("call_show_ad scene=scene "));
        assertTrue(events.get(3).startsWith("show_ad scene=scene "));
        assertEquals("click_ad scene=scene adPosId=pos adType=INTERSTITIAL adPlat=M4399_AD isReward=true msg=null",
                events.get(4));
    }
}
