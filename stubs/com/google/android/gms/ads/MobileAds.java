// Stand-in for the AdMob SDK's MobileAds, which is not served here: keeps the app id and logs the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
        Log.i("MobileAds", "initialize " + appId);
    }
}
