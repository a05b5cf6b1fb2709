/*
 * Drives M4399NativeAd, which puts AdUnionNative's view into a host container. setUp makes the
 * FrameLayout the activity's content view, so the ad view gets attached to a window, which is when
 * AdUnionNative reports exposure. The tests check that show empties and reveals the container, and
 * that a close, by the view or by hide, empties and hides it and then reloads. They also check
 * that destroy silences the view.
 */
package com.zeus.ads.m4399;

import static com.zeus.ads.m4399.M4399Example.idle;
import static com.zeus.ads.m4399.M4399Example.listener;
import static com.zeus.ads.m4399.M4399Example.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4399NativeAdTest {
    private static final String SHOW = "onAdShow[M4399_AD, scene]";
    private static final String CLOSE = "onAdClose[M4399_AD, scene]";
    private final List<String> calls = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private M4399NativeAd ad;

    @Before
    public void setUp() {
        activity = startHost();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        ad = new M4399NativeAd(activity, "pos");
        ad.setAdListener(listener(calls::add, INativeAdListener.class));
    }

    private OnAdLoadListener loadListener() {
        return listener(loads::add, OnAdLoadListener.class);
    }

    /** Loads and shows the ad; returns its view's close control. */
    private View loadAndShow() {
        ad.load(loadListener());
        idle(0);
        ad.show(activity, container, "scene");
        idle(0);
        // Inside AdUnionNative's view, child 0 is the body, whose click is the ad's click, and
        // child 1 is the close control.
        return ((ViewGroup) container.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void loadShowIntoTheContainerClickCloseThenReload() {
        // A leftover child and GONE visibility let the asserts below show that show removes old
        // children and makes the container visible.
        container.addView(new View(activity));
        container.setVisibility(View.GONE);
        ad.load(loadListener());
        idle(0);
        assertEquals(List.of("onAdLoaded"), loads);
        assertTrue(ad.isReady());
        ad.show(activity, container, "scene");
        idle(0);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The ad is not ready while its view is in the container; it becomes ready again only
        // after the close and an idle(0).
        assertFalse(ad.isReady());
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        adView.getChildAt(0).performClick();
        adView.getChildAt(1).performClick();
        assertEquals(List.of(SHOW, "onAdClick[M4399_AD, scene]", CLOSE), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        idle(0);
        assertTrue(ad.isReady());
    }

    @Test
    public void hideByTheHostClosesAndReloads() {
        loadAndShow();
        ad.hide();
        assertEquals(List.of(SHOW, CLOSE), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        idle(0);
        assertTrue(ad.isReady());
    }

    @Test
    public void refusesLoadWhileShowing() {
        loadAndShow();
        ad.load(loadListener());
        assertEquals(List.of("onAdLoaded", "onAdError[-1, m4399 on native ad is showing]"), loads);
    }

    @Test
    public void refusesShowBeforeLoadAndReportsNetworkFailureToARetry() {
        ad.show(activity, container, "scene");
        assertEquals(List.of("onAdError[-1, m4399 native ad is not ready,please load first.]"), calls);
        M4399NativeAd failing = new M4399NativeAd(activity, "");
        // The first error callback starts a retry on the same adapter. That request is posted too,
        // and the single idle(0) delivers both failures, so a load made from inside the error
        // callback is accepted.
        failing.load(listener(call -> {
            loads.add(call);
            if (loads.size() == 1) {
                failing.load(loadListener()); // a retry from the error callback
            }
        }, OnAdLoadListener.class));
        idle(0);
        assertEquals(List.of("onAdError[-2, no ad: the position id is empty]",
                "onAdError[-2, no ad: the position id is empty]"), loads);
    }

    @Test
    public void destroyWhileShowingLeavesNoCallbackAndNoAdAfter() {
        View close = loadAndShow();
        // The close control is still in the container after destroy, yet clicking it records
        // nothing, because StandInAd.report skips every call once the ad is released.
        ad.destroy();
        calls.clear();
        close.performClick();
        idle(10_000);
        assertEquals(List.of(), calls);
        assertFalse(ad.isReady());
    }
}
