/*
 * Adapts the m4399 interstitial ad unit to the IInterstitialAd interface, with the same load flow
 * as the full-screen adapter. That flow uses one platform object, loading, ready and showing
 * flags, an 8 second main-looper timeout on the loading flag, and a reload after each close. Here,
 * show() itself marks the ad as showing and fires onAdShow right after calling the platform's
 * show(). A show can be marked as rewarded: the first click during it grants the reward. If the ad
 * closes with no click, onAdRewardFailed fires 500 ms later. Each step also posts an analytics
 * event.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class M4399InterstitialAd implements IInterstitialAd {
    private static final String TAG = M4399InterstitialAd.class.getName();
    /**
     * Toast text shown when a rewarded show starts and the stored guide flag is on.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    private static final int LOADING_TIMEOUT = 1;
    private Activity mActivity;
    private AdUnionInterstitial mInterstitialAd;
    private IInterstitialAdListener mListener;
    private OnAdLoadListener mLoadListener;
    private String mPosId;
    private boolean mShowing = false;
    /**
     * mIsReward is set on each show call. mOnReward records that this show's reward result,
     * granted or failed, has already been sent, so at most one of onAdReward and onAdRewardFailed
     * fires per show.
     */
    private boolean mIsReward = false;
    private boolean mOnReward = false;
    private boolean mLoading = false;
    private boolean mReady = false;
    private String mScene;
    private Handler mHandler;

    public M4399InterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // Main-looper timeout handler; it only clears mLoading, so a load that gets no answer
        // unblocks later load() calls after 8 seconds.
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
    public void setAdListener(IInterstitialAdListener l) {
        mListener = l;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Needs a live platform object and a load success since the last close or failure.
        boolean isReady = mInterstitialAd != null && mReady;
        if (isReady) {
            LogUtils.d(TAG, "[m4399 isReady] " + isReady);
        }
        return isReady;
    }

    @Override
    public void load(OnAdLoadListener l) {
        // Stored before the branches, so platform callbacks answer the latest caller. The reload
        // after a close passes null, so that result reaches no listener.
        mLoadListener = l;
        // After destroy() this is null, and load() returns without calling the listener.
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[m4399 interstitial ad is showing] ");
                if (l != null) {
                    l.onAdError(-1, "m4399 interstitial ad is showing");
                }
            } else if (mInterstitialAd != null && mReady) {
                if (l != null) {
                    l.onAdLoaded();
                }
            } else if (mLoading) {
                LogUtils.w(TAG, "[m4399 interstitial ad is loading] " + mPosId);
                if (l != null) {
                    l.onAdError(-1, "m4399 interstitial ad is loading");
                }
            } else {
                // Set before the request so repeat calls during the wait get -1. Cleared by a
                // result callback or by the 8000 ms message.
                mLoading = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }

                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.M4399_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
                // Unlike the full-screen request, no orientation is passed. Results arrive through
                // mOnAuInterstitialAdListener.
                mInterstitialAd = new AdUnionInterstitial(mActivity, mPosId, mOnAuInterstitialAdListener);
            }
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mScene = scene;
        mIsReward = isReward;
        if (mInterstitialAd != null && mReady) {
            // Reset on each show so this show's reward result can be sent once.
            mOnReward = false;
            LogUtils.d(TAG, "[to show m4399 interstitial ad] ");
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "call_show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);

            mInterstitialAd.show();

            LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialAdShow] ");
            // Showing is marked as soon as show() returns, with no wait for a platform callback.
            // From here until onInterstitialClosed, load() rejects with -1.
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.M4399_AD, mScene);
            }

            if (mIsReward) {
                // The stored boolean "adguide" decides whether rewarded shows also raise the toast
                // prompting a click.
                boolean isNeedShowTips = ZeusStorageManager.getInstance().getBoolean("adguide");
                if (isNeedShowTips) {
                    ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
                }
            }

            AdsEventInfo eventInfo_show = new AdsEventInfo();
            eventInfo_show.eventName = "show_ad";
            eventInfo_show.scene = mScene;
            eventInfo_show.adType = AdType.INTERSTITIAL;
            eventInfo_show.adPlat = AdPlatform.M4399_AD;
            eventInfo_show.isReward = mIsReward;
            eventInfo_show.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo_show);
        } else if (mListener != null) {
            mListener.onAdError(-1, "m4399 interstitial ad is not ready,please load first.");
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // The platform object is torn down with onDestroy() before the reference is dropped.
            // The flags are then reset.
            mInterstitialAd.onDestroy();
            mInterstitialAd = null;
        }
        mActivity = null;
        mLoadListener = null;
        mListener = null;
        mReady = false;
        mLoading = false;
        mShowing = false;
    }

    private OnAuInterstitialAdListener mOnAuInterstitialAdListener = new OnAuInterstitialAdListener() {
        @Override
        public void onInterstitialLoaded() {
            LogUtils.d(TAG, "m4399 interstitial ad onInterstitialAdLoaded");
            mReady = true;
            if (mHandler != null) {
                // Removing all handler messages cancels the pending timeout for this request.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad_success";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onInterstitialLoadFailed(String msg) {
            LogUtils.d(TAG, "m4399 interstitial ad onInterstitialAdLoadFail : " + msg);
            // Dropping the object lets the next load() request again. Code -2 separates platform
            // failures from the -1 state rejections.
            mReady = false;
            mInterstitialAd = null;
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
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.adPosId = mPosId;
            eventInfo.msg = msg;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onInterstitialClicked() {
            LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.M4399_AD, mScene);
            }
            // Example: a rewarded show clicked twice calls onAdClick twice but onAdReward once,
            // because the first click sets mOnReward.
            if (mIsReward && !mOnReward) {
                mOnReward = true;
                if (mListener != null) {
                    mListener.onAdReward();
                }
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.M4399_AD;
            eventInfo.isReward = mIsReward;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onInterstitialClosed() {
            LogUtils.d(TAG, "[m4399 interstitial ad onInterstitialAdClose] ");
            // Clearing showing and ready first lets the load(null) below reach the request branch.
            mShowing = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.M4399_AD, mScene);
            }
            // The runnable reads mIsReward and mOnReward when it runs, 500 ms later. A click
            // reported in that window still counts as a reward, and the failure is skipped. If
            // destroy() nulls mListener in that window, nothing is sent.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                }
            }, 500);

            // load() never touches the reward flags, so the reload does not affect the delayed
            // reward check above.
            mInterstitialAd = null;
            load(null);
        }

    };
}
