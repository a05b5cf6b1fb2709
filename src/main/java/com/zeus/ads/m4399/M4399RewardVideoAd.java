/*
 * Wraps a rewarded video from the mob4399 AdUnion SDK behind the IRewardVideoAd interface. load
 * builds an AdUnionRewardVideo for the weakly held activity, and the loaded callback sets mReady.
 * show resets the reward flag and plays the ad. The completion callback marks the reward as
 * earned. The close callback then reports reward or reward failure after a 500 ms delay, releases
 * the played ad and starts the next load. As in loading the native ad, an 8 s main-thread message
 * clears mLoading if no load callback arrives, and each stage posts an analytics event.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class M4399RewardVideoAd implements IRewardVideoAd {

  private static final String TAG = M4399RewardVideoAd.class.getName();
  private static final int LOADING_TIMEOUT = 1;
  /**
   * Toast shown at video start when the stored boolean "adguide" is true.
   */
  private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

  /**
   * Weak reference, so this object does not keep the activity alive; once the activity is
   * collected, load does nothing.
   */
  private WeakReference<Activity> mReference;
  private boolean mLoading = false;
  private boolean mReady = false;
  /**
   * Cleared by show, set by onVideoAdComplete, and read by the delayed runnable posted from
   * onVideoAdClosed.
   */
  private boolean mOnReward;
  private String mPosId;
  private String mScene;
  private IRewardVideoAdListener mListener;
  private OnAdLoadListener mLoadListener;
  private AdUnionRewardVideo mRewardVideoAd;
  private Handler mHandler;

  public M4399RewardVideoAd(Activity activity, String posId) {
    mReference = new WeakReference<>(activity);
    mPosId = posId;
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
  public void setAdListener(IRewardVideoAdListener listener) {
    mListener = listener;
  }

  @Override
  public void setAdScene(String scene) {
    mScene = scene;
  }

  @Override
  public boolean isReady() {
    boolean ready = false;
    // Ready means an SDK object exists and its loaded callback has not been consumed by a close.
    if (mRewardVideoAd != null && mReady) {
      ready = true;
      LogUtils.d(TAG, "[m4399 reward ad isReady] " + ready);
    }
    return ready;
  }

  @Override
  public void load(OnAdLoadListener listener) {
    mLoadListener = listener;

    // When the activity is gone, load returns without calling the listener, so the caller gets no
    // callback at all.
    if (mReference == null || mReference.get() == null) {
      return;
    }

    // Unlike the native ad, a cached ready ad is checked before the loading flag.
    if (mRewardVideoAd != null && mReady) {
      if (mLoadListener != null) {
        mLoadListener.onAdLoaded();
      }
      return;
    }

    // A second request while one is pending is rejected with -1 until a callback or the 8 s
    // timeout clears mLoading.
    if (mLoading) {
      LogUtils.w(TAG, "[m4399 reward video ad is loading] " + mPosId);
      if (listener != null) {
        listener.onAdError(-1, "m4399 video ad is loading");
      }

      return;
    }

    mLoading = true;
    if (mHandler != null) {
      // Timeout of 8000 ms, cancelled by the loaded and failed callbacks.
      mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
    }

    //log 记录请求
    AdsEventInfo adsEventInfo = new AdsEventInfo();
    adsEventInfo.eventName = "sdk_request_ad";
    adsEventInfo.scene = mScene;
    adsEventInfo.adType = AdType.VIDEO;
    adsEventInfo.adPlat = AdPlatform.M4399_AD;
    adsEventInfo.adPosId = mPosId;
    ZeusAdsAnalytics.adEvent(adsEventInfo);

    // A failed or timed-out request is released before the new one replaces it.
    if (mRewardVideoAd != null) {
      mRewardVideoAd.release();
    }
    mRewardVideoAd = new AdUnionRewardVideo(mReference.get(), mPosId, mOnAuVideoAdListener);
  }

  @Override
  public void show(Activity activity, String scene) {
    mScene = scene;
    // If the ad is not ready, the error goes to mListener with -1 and the SDK is not asked to
    // show.
    if (mRewardVideoAd == null || !mReady) {
      if (mListener != null) {
        mListener.onAdError(-1, "m4399 video ad is not ready,please load first.");
      }
      return;
    }

    AdsEventInfo adsEventInfo = new AdsEventInfo();
    adsEventInfo.eventName = "call_show_ad";
    adsEventInfo.scene = mScene;
    adsEventInfo.adType = AdType.VIDEO;
    adsEventInfo.adPlat = AdPlatform.M4399_AD;
    adsEventInfo.adPosId = mPosId;
    ZeusAdsAnalytics.adEvent(adsEventInfo);

    // Reset before each show, so an earlier completion cannot grant a reward for this playback.
    mOnReward = false;
    mRewardVideoAd.show();
  }

  @Override
  public void destroy() {
    // mReference is kept; only the SDK object, listeners and flags are cleared.
    if (mRewardVideoAd != null) {
      mRewardVideoAd.release();
      mRewardVideoAd = null;
    }
    mListener = null;
    mLoadListener = null;
    mReady = false;
    mLoading = false;
  }

  private OnAuRewardVideoAdListener mOnAuVideoAdListener = new OnAuRewardVideoAdListener() {

    @Override
    public void onVideoAdLoaded() {
      LogUtils.d(TAG, "[m4399 video ad onAdLoad] ");
      // Cancels the pending timeout message.
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }

      mReady = true;
      mLoading = false;
      if (mLoadListener != null) {
        mLoadListener.onAdLoaded();
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "sdk_request_ad_success";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.VIDEO;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onVideoAdShow() {
      LogUtils.d(TAG, "[m4399 video ad onVideoShow] ");

      // The show and play-start callbacks both fire on the SDK's show event.
      if (mListener != null) {
        mListener.onAdShow(AdPlatform.M4399_AD, mScene);
        mListener.onVideoPlayStart();
      }
      if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
        ToastUtils.showToast(REWARD_SCENE_PLAY_COMPLETE_TIPS);
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "show_ad";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.VIDEO;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onVideoAdFailed(String msg) {
      LogUtils.d(TAG, "m4399 video ad onRewardedVideoAdFailed : " + msg);
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
      mReady = false;
      mLoading = false;
      if (mLoadListener != null) {
        // -2 marks an SDK failure, while -1 marks this class's own rejections.
        mLoadListener.onAdError(-2, msg);
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "sdk_request_ad_failed";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.VIDEO;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      adsEventInfo.msg = msg;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onVideoAdClicked() {
      LogUtils.d(TAG, "[m4399 reward video ad onRewardedVideoAdPlayClicked] ");
      if (mListener != null) {
        mListener.onAdClick(AdPlatform.M4399_AD, mScene);
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "click_ad";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.VIDEO;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onVideoAdClosed() {
      LogUtils.d(TAG, "[m4399 video ad onAdClose]");

      if (mListener != null) {
        mListener.onAdClose(AdPlatform.M4399_AD, mScene);
      }

      // The outcome is decided 500 ms after close, from mOnReward at that moment: a completion
      // before close gives onAdReward, while closing early gives onAdRewardFailed. mListener is
      // read when the runnable runs, so a destroy within those 500 ms suppresses the result.
      ZeusSDK.getInstance().runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (!mOnReward) {
            mOnReward = true;
            if (mListener != null) {
              mListener.onAdRewardFailed();
            }
          } else {
            if (mListener != null) {
              mListener.onAdReward();
            }
          }
        }
      }, 500);

      // the played ad is used up; the next one is not ready until it loads
      mReady = false;
      if (mRewardVideoAd != null) {
        mRewardVideoAd.release();
      }
      mRewardVideoAd = null;
      // mReady is false and the object is null, so this reload is not short-circuited; if a
      // request is still pending, it is rejected silently because the listener is null.
      load(null);
    }

    @Override
    public void onVideoAdComplete() {
      LogUtils.d(TAG, "[m4399 video ad onVideoCompletion] ");

      if (mListener != null) {
        mListener.onVideoPlayFinish();
      }

      // Marks the reward as earned; the delayed close runnable reads this flag.
      mOnReward = true;

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "play_finish";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.VIDEO;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }
  };
}
