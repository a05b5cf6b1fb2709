// Stand-in for the ad network SDK, an ad service that can't be had here.
// What its ad types share: creating an ad starts its request, answered on the main looper (loaded,
// or failed when the position id is empty); show() opens a Dialog on the activity holding a plain ad
// view, whose click is the ad's click and whose dismissal is the close; a video plays for
// PLAY_TIME_MS on the main looper; release() dismisses what shows and stops all callbacks.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

abstract class StandInAd {
    static final long PLAY_TIME_MS = 5000;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Activity mActivity;
    private Dialog mDialog;
    private Runnable mPlayEnd;
    private boolean mReleased;

    StandInAd(Activity activity, String posId) {
        mActivity = activity;
        mHandler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                onFailed("no ad: the position id is empty");
            } else {
                onLoaded();
            }
        });
    }

    abstract void onLoaded();

    abstract void onFailed(String msg);

    /** Makes a listener call, unless the ad was released. */
    void report(Runnable call) {
        if (!mReleased) {
            call.run();
        }
    }

    void showDialog(String text, Runnable onClick, Runnable onClose) {
        TextView adView = new TextView(mActivity);
        adView.setText(text);
        adView.setPadding(48, 48, 48, 48);
        adView.setOnClickListener(v -> report(onClick));
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(adView);
        mDialog.setOnDismissListener(d -> report(onClose));
        mDialog.show();
    }

    /** Plays a video, which reports onEnd after PLAY_TIME_MS unless it is stopped first. */
    void play(Runnable onEnd) {
        mPlayEnd = () -> {
            mPlayEnd = null;
            report(onEnd);
        };
        mHandler.postDelayed(mPlayEnd, PLAY_TIME_MS);
    }

    /** Stops the video; true when it was still playing. */
    boolean stopPlaying() {
        if (mPlayEnd == null) {
            return false;
        }
        mHandler.removeCallbacks(mPlayEnd);
        mPlayEnd = null;
        return true;
    }

    void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
