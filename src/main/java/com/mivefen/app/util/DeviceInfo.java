package com.mivefen.app.util;

import android.os.Build;
import android.provider.Settings;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.mivefen.app.AppApplication;

public class DeviceInfo {

    public static String getAndroidId() {
        return Settings.Secure.getString(AppApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The channel written into the APK (Walle), or "common" as AppApplication uses when there is none.
     */
    public static String getChannel() {
        ChannelInfo info = WalleChannelReader.getChannelInfo(AppApplication.instance);
        return info == null || info.getChannel() == null ? "common" : info.getChannel();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
