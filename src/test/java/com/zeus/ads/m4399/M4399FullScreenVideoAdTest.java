/*
 * Drives M4399FullScreenVideoAd through load, show and close against the AdUnion classes. Each
 * test gets a new host activity and adapter. The adapter's proxy listener writes each callback, as
 * its name plus its arguments, into calls, and load results go to loads. Main-looper work runs
 * only when idle() is called, so a load answer arrives at idle(0) and a video's end only after
 * idle(PLAY_TIME_MS).
 */
package com.zeus.ads.m4399;

import static com.zeus.ads.m4399.M4399Example.PLAY_TIME_MS;
import static com.zeus.ads.m4399.M4399Example.adView;
import static com.zeus.ads.m4399.M4399Example.clickAd;
import static com.zeus.ads.m4399.M4399Example.closeAd;
import static com.zeus.ads.m4399.M4399Example.idle;
import static com.zeus.ads.m4399.M4399Example.listener;
import static com.zeus.ads.m4399.M4399Example.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4399FullScreenVideoAdTest {
    private static final String SHOW = "onAdShow[M4399_AD, scene]";
    private static final String CLOSE = "onAdClose[M4399_AD, scene]";
    private final List<String> calls = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private Activity activity;
    private M4399FullScreenVideoAd ad;

    @Before
    public void setUp() {
        activity = startHost();
        ad = new M4399FullScreenVideoAd(activity, "pos");
        ad.setAdListener(listener(calls::add, IFullScreenVideoAdListener.class));
    }

    private OnAdLoadListener loadListener() {
        return listener(loads::add, OnAdLoadListener.class);
    }

    /**
     * idle(0) is needed because StandInAd answers a request from a posted main-looper task;
     * without it the load would not have reported before show runs.
     */
    private void loadAndShow() {
        ad.load(loadListener());
        idle(0);
        ad.show(activity, "scene");
    }

    @Test
    public void loadPortraitShowClickPlayToTheEndCloseThenReload() {
        ad.load(loadListener());
        idle(0);
        assertEquals(List.of("onAdLoaded"), loads);
        assertTrue(ad.isReady());
        ad.show(activity, "scene");
        assertEquals("Full-screen video ad (portrait)", adView().getText().toString());
        clickAd();
        // The video ends StandInAd.PLAY_TIME_MS (5000 ms) after show, well within 10000, so its
        // end task runs here and appears as onVideoPlayFinish.
        idle(PLAY_TIME_MS);
        closeAd();
        assertEquals(List.of(SHOW, "onAdClick[M4399_AD, scene]", "onVideoPlayFinish", CLOSE), calls);
        assertTrue(ad.isReady());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGameLoadsALandscapeVideo() {
        loadAndShow();
        assertEquals("Full-screen video ad (landscape)", adView().getText().toString());
    }

    @Test
    public void skippedVideoReportsNoFinishAndRefusesLoadWhileShowing() {
        loadAndShow();
        ad.load(loadListener());
        // Closing before the 5000 ms end cancels the pending end task. The expected calls hold no
        // onVideoPlayFinish, and the idle after the close proves the cancelled end never fires.
        closeAd();
        idle(PLAY_TIME_MS);
        assertEquals(List.of("onAdLoaded", "onAdError[-1, m4399 fullscreen ad is showing]"), loads);
        assertEquals(List.of(SHOW, CLOSE), calls);
    }

    @Test
    public void refusesShowBeforeLoadAndReportsNetworkFailure() {
        ad.show(activity, "scene");
        assertEquals(List.of("onAdError[-1, m4399 fullscreen ad is not ready,please load first.]"), calls);
        new M4399FullScreenVideoAd(activity, "").load(loadListener());
        idle(0);
        assertEquals(List.of("onAdError[-2, no ad: the position id is empty]"), loads);
    }

    @Test
    public void destroyWhileShowingEndsTheAdWithNoCallbackAfter() {
        loadAndShow();
        calls.clear();
        // StandInAd.release marks the ad released and dismisses its dialog; report then skips the
        // dismissal's close callback, so nothing is recorded.
        ad.destroy();
        idle(PLAY_TIME_MS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), calls);
        assertFalse(ad.isReady());
    }
}
