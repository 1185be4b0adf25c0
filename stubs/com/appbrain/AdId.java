// Stand-in for the AppBrain SDK (not served here): the ad ids.
package com.appbrain;

public enum AdId {
    EXIT
}
