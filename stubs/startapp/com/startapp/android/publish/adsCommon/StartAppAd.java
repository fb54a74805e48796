/*
 * Stand-in for the StartApp ad SDK, which no registry serves: in place of an ad it shows the
 * toast "Ad", and it refuses to show one before StartAppSDK.init.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

    public static void showAd(Context context) {
        if (StartAppSDK.appId == null) throw new IllegalStateException("StartAppSDK.init was not called");
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
