/*
 * Adapts the m4399 full-screen video ad unit to the IFullScreenVideoAd interface. Each instance
 * keeps one platform ad object and tracks it with three flags: loading, ready and showing. load()
 * sends a request only when no ad is showing, ready or already being fetched. The platform's
 * callbacks in mOnAuFullScreenVideoAdListener then set those flags, answer the pending load
 * listener, and pass show, click, close and finish events to the ad listener. A main-looper
 * Handler clears the loading flag 8 seconds after a request that got no result. Closing an ad
 * drops the platform object and starts the next load at once, and each step posts an analytics
 * event tagged with scene, ad type, platform and position id.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class M4399FullScreenVideoAd implements IFullScreenVideoAd {
    private static final String TAG = M4399FullScreenVideoAd.class.getName();
    /**
     * The only message code the handler uses; it marks a load that has waited 8 seconds with no
     * result.
     */
    private static final int LOADING_TIMEOUT = 1;
    private Activity mActivity;
    private AdUnionFullScreenVideo mFullScreenVideoAd;
    private IFullScreenVideoAdListener mListener;
    private OnAdLoadListener mLoadListener;
    private String mPosId;
    /**
     * Together these flags choose load()'s branch: showing is checked before ready, and ready
     * before loading.
     */
    private boolean mShowing = false;
    private boolean mLoading = false;
    private boolean mReady = false;
    private String mScene;
    private Handler mHandler;

    public M4399FullScreenVideoAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // The handler is bound to the main looper, so the timeout runs on the UI thread. It only
        // clears mLoading and leaves the ad object and load listener as they are, so a later
        // load() can start a fresh request.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener l) {
        mListener = l;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Ready needs both a live platform object and a load success since the last close or
        // failure. Only the true case is logged.
        boolean isReady = mFullScreenVideoAd != null && mReady;
        if (isReady) {
            LogUtils.d(TAG, "[m4399 fullsceen ad isReady]" + isReady);
        }
        return isReady;
    }

    @Override
    public void load(OnAdLoadListener l) {
        // The listener is stored before any branch, so a later platform callback answers the
        // latest caller, even one this call rejects. A null listener, as in the reload after a
        // close, means no one hears the result.
        mLoadListener = l;
        // After destroy() mActivity is null, so the call does nothing and the listener gets no
        // answer.
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[m4399 fullscreen ad is showing] ");
                if (l != null) {
                    l.onAdError(-1, "m4399 fullscreen ad is showing");
                }
            } else if (mFullScreenVideoAd != null && mReady) {
                if (l != null) {
                    l.onAdLoaded();
                }
            } else if (mLoading) {
                LogUtils.w(TAG, "[m4399 fullscreen ad is loading] " + mPosId);
                if (l != null) {
                    l.onAdError(-1, "m4399 fullscreen ad is loading");
                }
            } else {
                // The flag is set before the request, so a second load() during the wait is
                // rejected with -1. The 8000 ms message clears it if no callback arrives.
                mLoading = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }

                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.FULLSCREEN_VIDEO;
                eventInfo.adPlat = AdPlatform.M4399_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
                // Creating the object starts the request, and results arrive through
                // mOnAuFullScreenVideoAdListener. The orientation follows the game's landscape
                // setting.
                mFullScreenVideoAd = new AdUnionFullScreenVideo(mActivity, mPosId,
                        ZeusSDK.getInstance().isLandscapeGame() ? Configuration.ORIENTATION_LANDSCAPE :
                                Configuration.ORIENTATION_PORTRAIT, mOnAuFullScreenVideoAdListener);
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        mScene = scene;
        // When the ad is not ready, the error goes to the ad listener, not the load listener.
        // mScene is still updated for later events.
        if (mFullScreenVideoAd != null && mReady) {
            LogUtils.d(TAG, "[to show m4399 interstitial ad] ");
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "call_show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            // mShowing is not set here; it waits for the platform's onVideoAdShow callback.
            mFullScreenVideoAd.show();
        } else if (mListener != null) {
            mListener.onAdError(-1, "m4399 fullscreen ad is not ready,please load first.");
        }
    }

    @Override
    public void destroy() {
        // The platform object is released before it is dropped. The flags are reset, but with
        // mActivity null any later load() does nothing.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.release();
            mFullScreenVideoAd = null;
        }
        mActivity = null;
        mListener = null;
        mLoadListener = null;
        mReady = false;
        mLoading = false;
        mShowing = false;
    }

    /**
     * This listener is passed to each new platform object. Every result callback updates the
     * shared flags before it notifies anyone.
     */
    private OnAuFullScreenVideoAdListener mOnAuFullScreenVideoAdListener = new OnAuFullScreenVideoAdListener() {
        @Override
        public void onVideoAdLoaded() {
            LogUtils.d(TAG, "m4399 fullscreen ad onInterstitialAdLoaded");
            mReady = true;
            if (mHandler != null) {
                // Clearing all messages cancels the pending timeout, so a stale message cannot
                // fire after the result.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad_success";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoAdFailed(String msg) {
            LogUtils.d(TAG, "m4399 fullscreen ad onInterstitialAdLoadFail : " + msg);
            // The failed object is dropped so the next load() takes the request branch. Code -2
            // marks platform failures, apart from the -1 state rejections.
            mReady = false;
            mFullScreenVideoAd = null;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mLoadListener != null) {
                mLoadListener.onAdError(-2, msg);
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad_failed";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            eventInfo.msg = msg;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtils.d(TAG, "[m4399 fullscreen ad onInterstitialAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoAdShow() {
            LogUtils.d(TAG, "[m4399 interstitial video ad onInterstitialAdShow] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoAdClosed() {
            LogUtils.d(TAG, "[m4399 fullscreen ad onInterstitialAdClose] ");
            // Clearing mShowing and mReady first lets load(null) reach the request branch. A fresh
            // ad is then fetched right after each close, with no caller listening.
            mShowing = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.M4399_AD, mScene);
            }
            mFullScreenVideoAd = null;
            load(null);
        }

        @Override
        public void onVideoAdComplete(boolean isSkip) {
            LogUtils.d(TAG, "[m4399 fullscreen video ad onInterstitialAdVideoEnd]");
            // Only a full play counts as finished; a skipped video sends no finish callback.
            if (!isSkip) {
                if (mListener != null) {
                    mListener.onVideoPlayFinish();
                }
            }
        }
    };
}
