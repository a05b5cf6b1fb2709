// Stand-in for the ad network SDK, an ad service that can't be had here.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial extends StandInAd {
    private final OnAuInterstitialAdListener mListener;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        super(activity, posId);
        mListener = listener;
    }

    @Override
    void onLoaded() {
        mListener.onInterstitialLoaded();
    }

    @Override
    void onFailed(String msg) {
        mListener.onInterstitialLoadFailed(msg);
    }

    public void show() {
        showDialog("Interstitial ad", mListener::onInterstitialClicked, mListener::onInterstitialClosed);
    }

    public void onDestroy() {
        release();
    }
}
