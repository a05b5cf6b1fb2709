// Stand-in for the host SDK, which loads these adapters and can't be had here.
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IFullScreenVideoAd {
    void setAdListener(IFullScreenVideoAdListener l);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener l);

    void show(Activity activity, String scene);

    void destroy();
}
