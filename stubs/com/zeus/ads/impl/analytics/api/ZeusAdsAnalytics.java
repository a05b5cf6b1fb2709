// Stand-in for the host SDK, which loads these adapters and can't be had here.
// The host uploads each ad event; this one writes it, with all its fields, to the log.
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class ZeusAdsAnalytics {
    private static final String TAG = "ZeusAdsAnalytics";

    public static void adEvent(AdsEventInfo info) {
        LogUtils.d(TAG, info.eventName + " scene=" + info.scene + " adPosId=" + info.adPosId
                + " adType=" + info.adType + " adPlat=" + info.adPlat + " isReward=" + info.isReward
                + " msg=" + info.msg);
    }
}
