// Stand-in for the AppBrain SDK (not served here): its set-up.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
    static Context context;

    public static void init(Context context) {
        AppBrain.context = context.getApplicationContext();
        Log.i("AppBrain", "init");
    }
}
