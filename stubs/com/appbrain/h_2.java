// Stand-in for the AppBrain SDK (not served here), under the names the app calls: an interstitial
// builder. It shows only once preloaded after the SDK was set up, logs the showing, and the ad
// closes at once, finishing the activity it was given.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class h_2 {
    private a_2 ad;
    private Activity finishOnExit;
    private boolean preloaded;

    public static h_2 a() {
        return new h_2();
    }

    public h_2 a(a_2 ad) {
        this.ad = ad;
        return this;
    }

    public h_2 a(Activity finishOnExit) {
        this.finishOnExit = finishOnExit;
        return this;
    }

    public h_2 a(Context context) {
        preloaded = d_2.context != null;
        Log.i("h_2", "preload " + ad);
        return this;
    }

    public boolean b(Context context) {
        if (!preloaded) {
            return false;
        }
        Log.i("h_2", "show " + ad);
        if (finishOnExit != null) {
            finishOnExit.finish();
        }
        return true;
    }
}
