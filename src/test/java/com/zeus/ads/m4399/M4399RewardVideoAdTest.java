/*
 * Drives M4399RewardVideoAd against the AdUnion classes. It records each callback in calls and the
 * main-looper clock at that moment in times. That clock moves only with idle(), so the tests can
 * show several things: the reward, or its failure, arrives exactly 500 ms after the close, a close
 * before the 5000 ms video end fails the reward, and the guide toast follows the stored adguide
 * flag.
 */
package com.zeus.ads.m4399;

import static com.zeus.ads.m4399.M4399Example.PLAY_TIME_MS;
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

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4399RewardVideoAdTest {
    private static final String SHOW = "onAdShow[M4399_AD, scene]";
    private static final String CLOSE = "onAdClose[M4399_AD, scene]";
    private final List<String> calls = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private Activity activity;
    private M4399RewardVideoAd ad;

    @Before
    public void setUp() {
        activity = startHost();
        ad = new M4399RewardVideoAd(activity, "pos");
        ad.setAdListener(listener(call -> {
            calls.add(call);
            times.add(SystemClock.uptimeMillis());
        }, IRewardVideoAdListener.class));
    }

    private OnAdLoadListener loadListener() {
        return listener(loads::add, OnAdLoadListener.class);
    }

    private void loadAndShow() {
        ad.load(loadListener());
        idle(0);
        ad.show(activity, "scene");
    }

    @Test
    public void loadShowClickPlayToTheEndCloseThenRewardAndReload() {
        ad.load(loadListener());
        idle(0);
        assertEquals(List.of("onAdLoaded"), loads);
        assertTrue(ad.isReady());
        ad.show(activity, "scene");
        clickAd();
        idle(PLAY_TIME_MS);
        closeAd();
        idle(500);
        // onVideoPlayStart comes right after onAdShow, before any click, and onAdReward comes only
        // after the close, not at the video's end.
        assertEquals(List.of(SHOW, "onVideoPlayStart", "onAdClick[M4399_AD, scene]", "onVideoPlayFinish", CLOSE,
                "onAdReward"), calls);
        // Index 4 is the close and index 5 the reward. closeAd's idle(0) runs at time t and
        // idle(500) reaches t + 500, when the reward runs.
        assertEquals(500, times.get(5) - times.get(4));
        assertTrue(ad.isReady());
    }

    @Test
    public void closedBeforeTheEndFailsTheReward() {
        loadAndShow();
        // The close comes before the 5000 ms end, so the pending end is cancelled and no
        // onVideoPlayFinish appears; the failure follows 500 ms after the close.
        closeAd();
        idle(PLAY_TIME_MS);
        assertEquals(List.of(SHOW, "onVideoPlayStart", CLOSE, "onAdRewardFailed"), calls);
        assertEquals(500, times.get(3) - times.get(2));
    }

    @Test
    public void guideToastFollowsTheStoredFlag() {
        setAdGuide(activity, false);
        loadAndShow();
        assertNull(ShadowToast.getTextOfLatestToast());
        closeAd();
        // The flag is read again at this show, so turning it on between shows brings the guide
        // toast.
        setAdGuide(activity, true);
        ad.show(activity, "scene");
        assertEquals("观看完整视频获得奖励！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesShowBeforeLoadAndLoadDuringRequestAndReportsNetworkFailure() {
        ad.show(activity, "scene");
        assertEquals(List.of("onAdError[-1, m4399 video ad is not ready,please load first.]"), calls);
        ad.load(loadListener());
        // The second load is refused at once because the first has not been answered; the first's
        // onAdLoaded comes only at idle(0).
        ad.load(loadListener());
        idle(0);
        assertEquals(List.of("onAdError[-1, m4399 video ad is loading]", "onAdLoaded"), loads);

        loads.clear();
        new M4399RewardVideoAd(activity, "").load(loadListener());
        idle(0);
        assertEquals(List.of("onAdError[-2, no ad: the position id is empty]"), loads);
    }

    @Test
    public void destroyWhileShowingEndsTheAdWithNoCallbackAfter() {
        loadAndShow();
        calls.clear();
        ad.destroy();
        idle(PLAY_TIME_MS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), calls);
        assertFalse(ad.isReady());
    }
}
