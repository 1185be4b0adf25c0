// Stand-in for the AdMob SDK's AdRequest, which is not served here: a request that keeps its targeting.
package com.google.android.gms.ads;

import android.util.Log;

public class AdRequest {
    public static final int GENDER_MALE = 1;
    final int gender;

    private AdRequest(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "AdRequest(gender=" + gender + ")";
    }

    public static class Builder {
        private int gender;

        public Builder setGender(int gender) {
            Log.i("AdRequest", "setGender " + gender);
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(gender);
        }
    }
}
