// Stand-in for the host SDK, which loads these adapters and can't be had here.
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener l);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener l);

    void show(Activity activity, String scene, boolean isReward);

    void destroy();
}
