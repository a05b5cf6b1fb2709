/*
 * Wraps a native ad from the mob4399 AdUnion SDK behind the INativeAd interface. load creates an
 * AdUnionNative whose callbacks, in mAuNativeAdListener, store the delivered ad view and mark it
 * ready. show places that view in the caller's container, and the exposure callback then marks it
 * as showing. hide, called directly or through the SDK close callback, detaches the view and
 * destroys the SDK object; if the ad had been exposed, it reports the close and starts a fresh
 * load. The flags mLoading, mReady and mShowing are shared between the caller's calls and the SDK
 * callbacks, and each stage posts an analytics event.
 */
package com.zeus.ads.m4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class M4399NativeAd implements INativeAd {

  private final static String TAG = M4399NativeAd.class.getName();
  /**
   * The message code that the handler treats as "the pending load has timed out".
   */
  private final static int LOADING_TIMEOUT = 1;
  private Activity mActivity;
  private boolean mReady = false;
  private boolean mLoading;
  private boolean mShowing;
  private String mScene;
  private String mPosId;
  private INativeAdListener mListener;
  private OnAdLoadListener mLoadListener;
  private ViewGroup mContainer;
  private View mNativeAdView;
  private AdUnionNative mAdUnionNative;
  private int mNativeWidth;
  private int mNativeHeight;
  private Handler mHandler;

  public M4399NativeAd(Activity activity, String posId) {
    mActivity = activity;
    mPosId = posId;
    // The handler runs on the main looper and only clears mLoading, so after 8 s a caller may
    // request again; it does not touch mReady or the pending AdUnionNative.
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
  public void setAdListener(INativeAdListener listener) {
    mListener = listener;
  }

  @Override
  public void setAdScene(String scene) {
    mScene = scene;
  }

  @Override
  public boolean isReady() {
    boolean ready = false;
    // All three are needed: the SDK object, the view handed over by onNativeAdLoaded, and a ready
    // flag not yet consumed by show or exposure.
    if (mAdUnionNative != null && mNativeAdView != null && mReady) {
      ready = true;
      LogUtils.d(TAG, "[m4333 native ad isReady] " + ready);
    }
    return ready;
  }

  @Override
  public void load(OnAdLoadListener listener) {
    // The listener is stored before any early return, so later SDK callbacks report to the most
    // recent caller.
    mLoadListener = listener;
    // With a null listener this test is false and the checks below still run; hide clears mShowing
    // before it calls load(null).
    if (mShowing && mLoadListener != null) {
      mLoadListener.onAdError(-1, "m4399 on native ad is showing");
      return;
    }

    // A second request while one is pending is rejected with -1; it can be retried after the SDK
    // callback or the 8 s timeout.
    if (mLoading) {
      if (mLoadListener != null) {
        LogUtils.w(TAG, "[m4399 native ad is loading] " + mPosId);
        mLoadListener.onAdError(-1, "m4399 native ad is loading");
      }
      return;
    }

    // An ad that is already loaded and unused is reported as loaded at once, without a new
    // request.
    if (mAdUnionNative != null && mNativeAdView != null && mReady) {
      if (mLoadListener != null) {
        mLoadListener.onAdLoaded();
      }
      return;
    }

    mLoading = true;
    if (mHandler != null) {
      // Timeout of 8000 ms; it is cancelled by either the loaded or the error callback.
      mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
    }

    //log 记录请求
    AdsEventInfo adsEventInfo = new AdsEventInfo();
    adsEventInfo.eventName = "sdk_request_ad";
    adsEventInfo.scene = mScene;
    adsEventInfo.adType = AdType.NATIVE;
    adsEventInfo.adPlat = AdPlatform.M4399_AD;
    adsEventInfo.adPosId = mPosId;
    ZeusAdsAnalytics.adEvent(adsEventInfo);

    NativeAdSize nativeAdSize = new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // No separate load call is made here; the outcome arrives through mAuNativeAdListener.
    mAdUnionNative = new AdUnionNative(mActivity, mPosId, nativeAdSize, mAuNativeAdListener);
  }

  @Override
  public void show(Activity activity, ViewGroup nativeAdContainer, String scene) {
    // The scene is stored before the ready check, so the show and click events use the caller's
    // scene.
    mScene = scene;
    mContainer = nativeAdContainer;
    if (mAdUnionNative == null || mNativeAdView == null || !mReady) {
      if (mListener != null) {
        mListener.onAdError(-1, "m4399 native ad is not ready,please load first.");
      }
      return;
    }

    // mReady is cleared only when a container was given, so a show with a null container leaves
    // the ad ready.
    if (mContainer != null) {
      mContainer.removeAllViews();
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      mContainer.addView(mNativeAdView, lp);
      mContainer.setVisibility(View.VISIBLE);

      mReady = false;
    }
  }

  @Override
  public void hide() {
    // Runs for both a caller's hide and the SDK close; the view and SDK object are dropped in
    // every case, so the next show needs a new load.
    if (mContainer != null) {
      mContainer.removeAllViews();
      mContainer.setVisibility(View.GONE);
    }
    mNativeAdView = null;
    if (mAdUnionNative != null) {
      mAdUnionNative.onAdDestroy();
      mAdUnionNative = null;
    }

    // Only an ad that reached exposure reports a close and reloads; hiding before exposure just
    // discards it.
    if (mShowing) {
      mShowing = false;
      if (mListener != null) {
        mListener.onAdClose(AdPlatform.M4399_AD, mScene);
      }
      // mShowing is already false, so this reload is not rejected; with a null listener its result
      // is visible only through isReady.
      load(null);
    }
  }

  @Override
  public void destroy() {
    hide();
    // hide() reloads after a close: that new request is released as well.
    if (mAdUnionNative != null) {
      mAdUnionNative.onAdDestroy();
      mAdUnionNative = null;
    }
    mActivity = null;
    mListener = null;
    mLoadListener = null;
    mReady = false;
    mShowing = false;
    mLoading = false;
  }

  private AuNativeAdListener mAuNativeAdListener = new AuNativeAdListener() {

    @Override
    public void onNativeAdLoaded(View view) {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdLoaded]");
      if (mHandler != null) {
        // Cancels the pending timeout message.
        mHandler.removeCallbacksAndMessages(null);
      }

      mLoading = false;
      mNativeAdView = view;
      mReady = true;
      if (mLoadListener != null) {
        mLoadListener.onAdLoaded();
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "sdk_request_ad_success";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.NATIVE;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onNativeAdError(String msg) {
      LogUtils.d(TAG, "[m4399 native ad onNativeAdLoadFail] " + msg);
      // On failure all load state is cleared; -2 marks an SDK failure, while -1 marks this class's
      // own rejections.
      mLoading = false;
      mReady = false;
      mNativeAdView = null;
      if (mHandler != null) {
        mHandler.removeCallbacksAndMessages(null);
      }
      if (mLoadListener != null) {
        mLoadListener.onAdError(-2, msg);
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "sdk_request_ad_failed";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.NATIVE;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      adsEventInfo.msg = msg;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onNativeAdExposure() {
      LogUtils.d(TAG, "m4399 native ad show");
      if (mListener != null) {
        mListener.onAdShow(AdPlatform.M4399_AD, mScene);
      }
      // mShowing now blocks load and makes hide report the close.
      mShowing = true;
      mReady = false;

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "show_ad";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.NATIVE;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onNativeAdClicked() {
      LogUtils.d(TAG, "m4399 native ad onAdClicked");
      if (mListener != null) {
        mListener.onAdClick(AdPlatform.M4399_AD, mScene);
      }

      AdsEventInfo adsEventInfo = new AdsEventInfo();
      adsEventInfo.eventName = "click_ad";
      adsEventInfo.scene = mScene;
      adsEventInfo.adType = AdType.NATIVE;
      adsEventInfo.adPlat = AdPlatform.M4399_AD;
      adsEventInfo.adPosId = mPosId;
      ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void onNativeAdClosed() {
      LogUtils.d(TAG, "[m4399 native ad] onNativeAdClosed");
      // The SDK close takes the same path as a caller's hide.
      hide();
    }
  };
}
