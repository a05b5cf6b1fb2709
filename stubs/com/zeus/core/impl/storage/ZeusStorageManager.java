// Stand-in for the host SDK, which loads these adapters and can't be had here.
// Values live in the default SharedPreferences of the context given to ZeusSDK.init.
package com.zeus.core.impl.storage;

import android.preference.PreferenceManager;

import com.zeus.core.impl.ZeusSDK;

public class ZeusStorageManager {
    private static final ZeusStorageManager INSTANCE = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return PreferenceManager.getDefaultSharedPreferences(ZeusSDK.getInstance().getContext())
                .getBoolean(key, false);
    }
}
