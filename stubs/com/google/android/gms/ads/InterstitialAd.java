// Stand-in for the AdMob SDK's InterstitialAd, which is not served here: an ad counts as loaded once it
// was loaded for a unit id and until it is shown; showing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdRequest loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        Log.i("InterstitialAd", "setAdUnitId " + adUnitId);
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId == null ? null : request;
        Log.i("InterstitialAd", "loadAd " + request);
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public void show() {
        if (isLoaded()) {
            loaded = null;
            Log.i("InterstitialAd", "show " + adUnitId);
        }
    }
}
