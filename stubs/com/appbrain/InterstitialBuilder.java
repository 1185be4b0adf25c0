// Stand-in for the AppBrain SDK (not served here): an interstitial builder. It shows only once
// preloaded after the SDK was set up, logs the showing, and the ad closes at once, finishing the
// activity it was given.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {
    private AdId adId;
    private Activity finishOnExit;
    private boolean preloaded;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        this.adId = adId;
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity finishOnExit) {
        this.finishOnExit = finishOnExit;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        preloaded = AppBrain.context != null;
        Log.i("InterstitialBuilder", "preload " + adId);
        return this;
    }

    public boolean show(Context context) {
        if (!preloaded) {
            return false;
        }
        Log.i("InterstitialBuilder", "show " + adId);
        if (finishOnExit != null) {
            finishOnExit.finish();
        }
        return true;
    }
}
