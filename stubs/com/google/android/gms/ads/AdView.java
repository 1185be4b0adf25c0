// Stand-in for the AdMob SDK's banner view, which is not served here: an empty view that keeps the
// request it loaded and logs each call; it fetches and draws no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        Log.i("AdView", "loadAd " + request);
    }

    public void pause() {
        Log.i("AdView", "pause");
    }

    public void resume() {
        Log.i("AdView", "resume");
    }

    public void destroy() {
        request = null;
        Log.i("AdView", "destroy");
    }
}
