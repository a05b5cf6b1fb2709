package com.zeus.ads.m4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The start: plays the host SDK, which creates the four adapters, hands in its listeners and calls
 * them, and the player, who clicks and closes the stand-in network's ads and lets videos play out.
 * Run by the README's start command; every callback, log line and analytics event is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399Example {
    /** Long enough for any stand-in video to end. */
    static final long PLAY_TIME_MS = 10_000;

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = startHost();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        setAdGuide(activity, true);

        M4399InterstitialAd interstitial = new M4399InterstitialAd(activity, "m4399-interstitial");
        interstitial.setAdListener(listener(printer("interstitial"), IInterstitialAdListener.class));
        load("interstitial", interstitial::load);
        print("interstitial", "isReady " + interstitial.isReady());
        interstitial.show(activity, "level_end", false);
        clickAd();
        closeAd();
        print("interstitial", "isReady " + interstitial.isReady() + ", reward mode next");
        interstitial.show(activity, "double_coins", true);
        print("interstitial", "toast " + ShadowToast.getTextOfLatestToast());
        clickAd();
        closeAd();
        idle(500);

        M4399RewardVideoAd rewardVideo = new M4399RewardVideoAd(activity, "m4399-reward");
        rewardVideo.setAdListener(listener(printer("reward video"), IRewardVideoAdListener.class));
        load("reward video", rewardVideo::load);
        print("reward video", "isReady " + rewardVideo.isReady());
        rewardVideo.show(activity, "revive");
        print("reward video", "toast " + ShadowToast.getTextOfLatestToast());
        clickAd();
        idle(PLAY_TIME_MS);
        closeAd();
        idle(500);

        M4399FullScreenVideoAd fullScreenVideo = new M4399FullScreenVideoAd(activity, "m4399-fullscreen");
        fullScreenVideo.setAdListener(listener(printer("full-screen video"), IFullScreenVideoAdListener.class));
        load("full-screen video", fullScreenVideo::load);
        print("full-screen video", "isReady " + fullScreenVideo.isReady());
        fullScreenVideo.show(activity, "next_level");
        print("full-screen video", "shows " + adView().getText());
        clickAd();
        idle(PLAY_TIME_MS);
        closeAd();

        M4399NativeAd nativeAd = new M4399NativeAd(activity, "m4399-native");
        nativeAd.setAdListener(listener(printer("native"), INativeAdListener.class));
        load("native", nativeAd::load);
        print("native", "isReady " + nativeAd.isReady());
        nativeAd.show(activity, container, "main_menu");
        idle(0);
        ViewGroup nativeView = (ViewGroup) container.getChildAt(0);
        nativeView.getChildAt(0).performClick();
        print("native", "the player closes the ad");
        nativeView.getChildAt(1).performClick();
        print("native", "container children " + container.getChildCount() + ", visibility " + container.getVisibility());
        idle(0);

        interstitial.destroy();
        rewardVideo.destroy();
        fullScreenVideo.destroy();
        nativeAd.destroy();
        idle(PLAY_TIME_MS);
        print("host", "all four destroyed");
    }

    /** The host's activity, with the host SDK set up on it. */
    static Activity startHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusSDK.getInstance().init(activity);
        return activity;
    }

    static void setAdGuide(Activity activity, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("adguide", on).commit();
    }

    /** Runs the main looper's work that is due within the next ms milliseconds. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ad view in the stand-in network's latest dialog. */
    static TextView adView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The player clicks the ad in the stand-in network's dialog. */
    static void clickAd() {
        adView().performClick();
        idle(0);
    }

    /** The player closes the stand-in network's dialog. */
    static void closeAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
    }

    /** A listener of the given host types that hands each callback, with its arguments, to sink. */
    @SuppressWarnings("unchecked")
    static <T> T listener(Consumer<String> sink, Class<?>... types) {
        return (T) Proxy.newProxyInstance(M4399Example.class.getClassLoader(), types, (proxy, method, args) -> {
            sink.accept(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    private static Consumer<String> printer(String adapter) {
        return call -> print(adapter, call);
    }

    private static void print(String adapter, String line) {
        System.out.println("[" + adapter + "] " + line);
    }

    private static void load(String adapter, Consumer<OnAdLoadListener> load) {
        load.accept(listener(printer(adapter + " load"), OnAdLoadListener.class));
        idle(0);
    }
}
