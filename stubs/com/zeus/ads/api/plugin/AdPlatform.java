// Stand-in for the host SDK, which loads these adapters and can't be had here.
package com.zeus.ads.api.plugin;

public enum AdPlatform {
    M4399_AD
}
