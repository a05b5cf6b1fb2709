// Stand-in for the ad network SDK, an ad service that can't be had here.
package com.mob4399.adunion.listener;

public interface OnAuFullScreenVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String msg);

    void onAdVideoBarClick();

    void onVideoAdShow();

    void onVideoAdClosed();

    void onVideoAdComplete(boolean isSkip);
}
