/*
 * Runs the main screen. On creation it goes fullscreen, starts the AppBrain and AdMob ads, clears
 * a stored token and counts launches in the default shared preferences. It also registers Firebase
 * Remote Config defaults. The stored launch count later decides which exit ad a back press shows.
 * The adsVisible, messagesShown and started flags survive recreation through the instance-state
 * bundle. The banner follows the pause, resume and destroy callbacks, and every resume checks Play
 * services.
 */
package com.lanbetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * adsVisible gates the exit ads in exitWithAd; messagesShown is only saved and restored here.
     */
    private boolean adsVisible = true,
            popupDismissed = false,
            messagesShown = false;
    private boolean is24HourFormat;
    private FirebaseRemoteConfig remoteConfig;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private InterstitialBuilder appBrainAds;
    /**
     * Passed with the Play services error dialog.
     */
    private int playServicesRequestCode = 9000;

    /**
     * Needs the content view already set, because the banner is looked up by id. Each AdMob ad
     * gets its own request from buildAdRequest.
     */
    private void initAds() {
        // init phone AppBrain ads
        AppBrain.init(this);
        appBrainAds = InterstitialBuilder.create()
                .setAdId(AdId.EXIT)
                .setFinishOnExit(this)
                .preload(this);
        MobileAds.initialize(getApplicationContext(), getString(R.string.appIDForAds));
        bannerAd = findViewById(R.id.admob_banner_main);
        bannerAd.setVisibility(View.VISIBLE);
        bannerAd.loadAd(buildAdRequest());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.loadAd(buildAdRequest());
    }

    /**
     * The default back handling runs first, and ads are considered only when it left the activity
     * finishing. For example, launch count 6 shows AdMob if loaded, otherwise AppBrain. A count of
     * 4 shows AppBrain, 3 with nothing loaded shows nothing, and 5 shows nothing.
     */
    private void exitWithAd() {
        super.onBackPressed();
        if (isFinishing() && adsVisible) {
            // show interstitial Ad on every 3rd launch
            if (interstitialAd != null && interstitialAd.isLoaded() && launchCount % 3 == 0) {
                interstitialAd.show();
            } else if ((launchCount % 2 == 0) && !appBrainAds.show(this)) {
                // show AppBrain ad on every 2nd launch
            }
        }
    }

    /**
     * Shows a dialog only when Play services is unavailable and the user can resolve it, passing
     * the request code.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        playServicesRequestCode).show();
            } else {
                return;
            }
        } else {
            return;
        }
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setGender(AdRequest.GENDER_MALE);

        return builder.build();
    }

    @Override
    public void onBackPressed() {
        exitWithAd();
    }

    /**
     * Tries the store app's scheme first; any exception from startActivity switches to the web
     * store page.
     */
    public void showTips(View v) {
        boolean bFailed = false;

        try {
            Intent tipsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.toppicks"));
            startActivity(tipsIntent);
        } catch (Exception ex) {
            bFailed = true;
            Log.e("MainActivity", "Cannot start RATE activity");
        }
        if (bFailed) {
            try {
                String marketUrl = "https://play.google.com/store/apps/details?id=com.toppicks";
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                startActivity(marketIntent);
            } catch (Exception ex) {
                Log.e("MainActivity", "Cannot start RATE activity");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initAds();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Overwrites the token with an empty string on every creation.
        sp.edit().putString("mdsToken", "").apply();

        packageName = this.getPackageName();

        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }
        //not the very first start
        if (null != savedInstanceState) {
            this.started = savedInstanceState.getBoolean("started");
            this.adsVisible = savedInstanceState.getBoolean("adsVisible");
            this.messagesShown = savedInstanceState.getBoolean("messagesShown");
        }
        this.launchCount = sp.getLong("launchCountKey", 0);
        // avoid double hit at launch
        if (!this.started) {
            // avoid long overflow
            if (this.launchCount >= Long.MAX_VALUE - 2) {
                this.launchCount = 2;
            }
            this.launchCount++;
            sp.edit().putLong("launchCountKey", this.launchCount).apply();
        }
        // default values for firebase live parameters
        Map<String, Object> defaultConfigMap = new HashMap<>();
        // setDefaults makes these the values returned for each key until fetched values exist.
        defaultConfigMap.put("vcodeLive", -1);
        defaultConfigMap.put("bannerImgUrl", "");
        defaultConfigMap.put("bannerActionUrl", "");
        defaultConfigMap.put("popupMessageId", "");
        defaultConfigMap.put("popupMessage", "");
        defaultConfigMap.put("popupLink", "");
        defaultConfigMap.put("repeatPopup", false);
        defaultConfigMap.put("allowedDevIDs", "");

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(defaultConfigMap);
        // Set only after counting, so onSaveInstanceState saves true and the next recreation does
        // not count again.
        this.started = true;
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog before the window goes away.
        showProgress(null, false);
        started = false;
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        // The started flag is restored by BaseActivity; this adds the two flags saved below.
        adsVisible = inState.getBoolean("adsVisible");
        messagesShown = inState.getBoolean("messagesShown");
    }

    @Override
    protected void onResume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
        super.onResume();

        checkPlayServices();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("adsVisible", adsVisible);
        outState.putBoolean("messagesShown", messagesShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start, so a system setting changed while the activity was stopped is
        // picked up.
        is24HourFormat = DateFormat.is24HourFormat(this);
    }
}
