/*
 * Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads. init only records
 * the app id, so that StartAppAd can tell whether the SDK was started.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
