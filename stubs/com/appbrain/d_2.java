// Stand-in for the AppBrain SDK (not served here), under the names the app calls: its set-up.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class d_2 {
    static Context context;

    public static void a(Context context) {
        d_2.context = context.getApplicationContext();
        Log.i("d_2", "init");
    }
}
