// Stand-in for the ad network SDK, an ad service that can't be had here.
// The ad's view, sized as NativeAdSize asks, reports exposure the first time it is attached to a
// window; its body's click is the ad's click, and the close control in it the close.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative extends StandInAd {
    private final NativeAdSize mSize;
    private final AuNativeAdListener mListener;

    public AdUnionNative(Activity activity, String posId, NativeAdSize size, AuNativeAdListener listener) {
        super(activity, posId);
        mSize = size;
        mListener = listener;
    }

    @Override
    void onLoaded() {
        LinearLayout adView = new LinearLayout(mActivity);
        adView.setLayoutParams(new ViewGroup.LayoutParams(mSize.width, mSize.height));
        TextView body = new TextView(mActivity);
        body.setText("Native ad");
        body.setOnClickListener(v -> report(mListener::onNativeAdClicked));
        adView.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(mActivity);
        close.setText("Close");
        close.setOnClickListener(v -> report(mListener::onNativeAdClosed));
        adView.addView(close);
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                report(mListener::onNativeAdExposure);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mListener.onNativeAdLoaded(adView);
    }

    @Override
    void onFailed(String msg) {
        mListener.onNativeAdError(msg);
    }

    public void onAdDestroy() {
        release();
    }
}
