// Stand-in for the ad network SDK, an ad service that can't be had here.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo extends StandInAd {
    private final OnAuRewardVideoAdListener mListener;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        super(activity, posId);
        mListener = listener;
    }

    @Override
    void onLoaded() {
        mListener.onVideoAdLoaded();
    }

    @Override
    void onFailed(String msg) {
        mListener.onVideoAdFailed(msg);
    }

    /** A close before the video's end reports no end. */
    public void show() {
        showDialog("Reward video ad", mListener::onVideoAdClicked, () -> {
            stopPlaying();
            mListener.onVideoAdClosed();
        });
        mListener.onVideoAdShow();
        play(mListener::onVideoAdComplete);
    }

    public void release() {
        super.release();
    }
}
