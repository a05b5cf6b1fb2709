// Stand-in for the ad network SDK, an ad service that can't be had here.
package com.mob4399.adunion;

import android.app.Activity;
import android.content.res.Configuration;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo extends StandInAd {
    private final int mOrientation;
    private final OnAuFullScreenVideoAdListener mListener;

    public AdUnionFullScreenVideo(Activity activity, String posId, int orientation,
            OnAuFullScreenVideoAdListener listener) {
        super(activity, posId);
        mOrientation = orientation;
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

    /** A close before the video's end is a skip. */
    public void show() {
        String orientation = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        showDialog("Full-screen video ad (" + orientation + ")", mListener::onAdVideoBarClick, () -> {
            if (stopPlaying()) {
                mListener.onVideoAdComplete(true);
            }
            mListener.onVideoAdClosed();
        });
        mListener.onVideoAdShow();
        play(() -> mListener.onVideoAdComplete(false));
    }

    public void release() {
        super.release();
    }
}
