// Stand-in for the host SDK, which loads these adapters and can't be had here.
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

public class AdsEventInfo {
    public String eventName;
    public String scene;
    public String adPosId;
    public String msg;
    public AdType adType;
    public AdPlatform adPlat;
    public boolean isReward;
}
