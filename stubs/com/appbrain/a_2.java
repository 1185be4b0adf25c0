// Stand-in for the AppBrain SDK (not served here), under the names the app calls: the ad ids.
package com.appbrain;

public enum a_2 {
    e
}
