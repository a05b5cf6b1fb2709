// Stand-in for the host SDK, which loads these adapters and can't be had here.
package com.zeus.core.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public class ZeusSDK {
    private static final ZeusSDK INSTANCE = new ZeusSDK();
    private Context mContext;

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The host's own set-up: the context that storage, toasts and the game's orientation come from.
     */
    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public boolean isLandscapeGame() {
        return mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
