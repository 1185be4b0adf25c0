// Stand-in for Firebase Remote Config, which is not served here: one instance that keeps the defaults
// that remote values fall back to; it fetches nothing.
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.util.TreeMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new TreeMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        Log.i("FirebaseRemoteConfig", "setDefaults " + this.defaults);
    }
}
