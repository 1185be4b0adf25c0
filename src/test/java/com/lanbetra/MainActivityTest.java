/*
 * Robolectric tests that drive MainActivity through its lifecycle, key events, clicks and dialogs,
 * then check the effects in SharedPreferences, window flags, started intents and the log. The
 * AdMob shadows below and the AppBrain and Firebase stubs replace the network SDKs with calls that
 * each write one line under a fixed tag. logs(tag) reads those lines back in order, and
 * ShadowLog.clear() before an action limits a check to what that action caused. launch seeds the
 * stored launch count before the activity is built, because the activity increments that count
 * while it starts.
 */
package com.lanbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/**
 * instrumentedPackages makes Robolectric instrument the GMS ads classes, which the two shadows
 * need before they can replace those classes' methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.ads",
        shadows = {MainActivityTest.ShadowAdView.class, MainActivityTest.ShadowInterstitialAd.class})
public class MainActivityTest {
    /** AdMob's ads come from the network: here its calls are logged, and a requested interstitial is loaded. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView")
    public static class ShadowAdView extends ShadowViewGroup {
        /**
         * AdView inherits loadAd and its lifecycle calls from BaseAdView, so shadowing BaseAdView
         * by class name covers them. Each call logs one line under the tag AdView, and
         * adsAreSetUpAndFollowTheScreen compares those lines in order.
         */
        @Implementation
        protected void loadAd(AdRequest request) {
            Log.i("AdView", "loadAd gender=" + request.getGender());
        }

        @Implementation
        protected void pause() {
            Log.i("AdView", "pause");
        }

        @Implementation
        protected void resume() {
            Log.i("AdView", "resume");
        }

        @Implementation
        protected void destroy() {
            Log.i("AdView", "destroy");
        }
    }

    // show logs the ad unit id read from the real InterstitialAd through @RealObject, so a test
    // can check which unit the activity configured.
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        @RealObject
        private InterstitialAd real;
        /**
         * Per shadow instance, this starts false and only loadAd sets it, so isLoaded is true only
         * after the activity has requested an ad.
         */
        private boolean loaded;

        @Implementation
        protected void loadAd(AdRequest request) {
            loaded = true;
            Log.i("InterstitialAd", "loadAd gender=" + request.getGender());
        }

        @Implementation
        protected boolean isLoaded() {
            return loaded;
        }

        @Implementation
        protected void show() {
            Log.i("InterstitialAd", "show " + real.getAdUnitId());
        }
    }

    // The interstitial unit id that the "show" log line must carry.
    private static final String INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    // These are the application's default preferences, the same store the activity reads
    // launchCountKey from.
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    // commit writes synchronously, so the seeded count is in place before setup() runs create,
    // start and resume. The returned controller lets a test drive the later lifecycle steps.
    private ActivityController<MainActivity> launch(long storedCount) {
        prefs.edit().putLong("launchCountKey", storedCount).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchShowsBannerFullScreenAndActionBar() {
        MainActivity activity = launch(0).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admob_banner_main).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }

    @Test
    public void adsAreSetUpAndFollowTheScreen() {
        // A single launch must initialise AppBrain once, preload its EXIT ad, load and resume the
        // banner, and request the interstitial once.
        ActivityController<MainActivity> controller = launch(0);
        assertEquals(List.of("init"), logs("AppBrain"));
        assertEquals(List.of("preload EXIT"), logs("InterstitialBuilder"));
        assertEquals("ca-app-pub-3940256099942544/6300978111",
                ((AdView) controller.get().findViewById(R.id.admob_banner_main)).getAdUnitId());
        assertEquals(List.of("loadAd gender=1", "resume"), logs("AdView"));
        assertEquals(List.of("loadAd gender=1"), logs("InterstitialAd"));
        ShadowLog.clear();
        // The expected log has no line for stop, so only pause, resume and destroy are forwarded
        // to the banner.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "destroy"), logs("AdView"));
    }

    @Test
    public void launchesAreCountedOnceAndWrapBeforeOverflow() {
        prefs.edit().putString("mdsToken", "old").commit();
        // recreate() rebuilds the activity, yet the count below is 1 and not 2, so a recreation is
        // not counted as a launch.
        launch(0).recreate();
        assertEquals(1, prefs.getLong("launchCountKey", 0));
        // The launch also replaces the seeded "old" token with the empty string.
        assertEquals("", prefs.getString("mdsToken", null));
        // Far from the limit, a launch adds one: Long.MAX_VALUE - 3 becomes Long.MAX_VALUE - 2.
        launch(Long.MAX_VALUE - 3);
        assertEquals(Long.MAX_VALUE - 2, prefs.getLong("launchCountKey", 0));
        // From Long.MAX_VALUE - 2, the count goes to 3 instead of Long.MAX_VALUE - 1, so it
        // restarts well before it can overflow.
        launch(Long.MAX_VALUE - 2);
        assertEquals(3, prefs.getLong("launchCountKey", 0));
    }

    @Test
    public void remoteConfigGetsTheDefaults() {
        launch(0);
        // The stub keeps its defaults in a TreeMap, so the keys appear sorted whatever order the
        // activity adds them in.
        assertEquals(List.of("setDefaults {allowedDevIDs=, bannerActionUrl=, bannerImgUrl=, popupLink=, "
                + "popupMessage=, popupMessageId=, repeatPopup=false, vcodeLive=-1}"), logs("FirebaseRemoteConfig"));
    }

    // Seeding launchCount - 1 lets the activity's own increment make this launch number
    // launchCount. The back key is sent as a down and an up event, and the activity must finish
    // whichever ad, if any, is shown.
    private void assertExitAd(long launchCount, List<String> adMob, List<String> appBrain) {
        MainActivity activity = launch(launchCount - 1).get();
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(adMob, logs("InterstitialAd"));
        assertEquals(appBrain, logs("InterstitialBuilder"));
    }

    @Test
    public void backShowsAdMobOnEveryThirdAndAppBrainOnEverySecondLaunch() {
        // Launch 6 is divisible by both 3 and 2, yet only AdMob shows, so the every-third rule
        // takes precedence over the every-second one.
        assertExitAd(3, List.of("show " + INTERSTITIAL), List.of());
        assertExitAd(6, List.of("show " + INTERSTITIAL), List.of());
        assertExitAd(2, List.of(), List.of("show EXIT"));
        // On launch 1 no ad shows, but the back press must still finish the activity.
        assertExitAd(1, List.of(), List.of());
    }

    @Test
    public void tipsOpensTheStoreAppThenTheWebPageThenOnlyLogs() {
        MainActivity activity = launch(0).get();
        View button = activity.findViewById(R.id.tips_button);
        button.performClick();
        // By default Robolectric records a started intent without resolving it, so the store URI
        // is accepted here.
        assertEquals("market://details?id=com.toppicks", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities(true), starting an intent that nothing resolves throws. The next
        // click can then open nothing and only writes two lines under its tag.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowLog.clear();
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, logs("MainActivity").size());

        String web = "https://play.google.com/store/apps/details?id=com.toppicks";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web URL now resolves to a browser, so the store attempt still fails and the
        // click falls back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        button.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void playServicesInstallDialogShowsOnEachResume() {
        ActivityController<MainActivity> controller = launch(0);
        // The Play Services install dialog shows on launch because the services are unavailable
        // under Robolectric.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controller.get().getString(
                        com.google.android.gms.R.string.common_google_play_services_install_text_phone, "Lanbetra"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is only queued, so the main looper must run before the started
        // activity can be checked.
        ShadowLooper.idleMainLooper();
        assertEquals(9000, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
        controller.pause().resume();
        // Pausing and resuming shows a new dialog instance, so the check runs on every resume.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void progressDialogIsSingleAndClosedByCancelOrDestroy() {
        ActivityController<MainActivity> controller = launch(0);
        controller.get().showProgress("First", true);
        Dialog first = ShadowDialog.getLatestDialog();
        controller.get().showProgress("Loading", true);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A second showProgress dismisses the first dialog, so at most one progress dialog is
        // showing.
        assertFalse(first.isShowing());
        assertEquals("Loading", shadowOf(dialog).getTitle());
        assertEquals("Please wait...", shadowOf(dialog).getMessage());
        dialog.onBackPressed();
        // The back key leaves the dialog open; only its negative button, run through the looper,
        // closes it.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        controller.get().showProgress("Again", true);
        // Destroying the activity also dismisses a progress dialog that is still showing.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuKeyIsHandledOnReleaseOnlyOnOldLgDevices() {
        MainActivity activity = launch(0).get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        ShadowBuild.setManufacturer("LGE");
        // On an LGE device at the configured SDK level, the menu key is not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, down));
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to 16, both the press and the release are consumed. The finally
        // block restores the field so that later tests see the configured level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, down));
            assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void flagsSurviveRecreation() {
        ActivityController<MainActivity> controller = launch(0);
        ReflectionHelpers.setField(controller.get(), "adsVisible", false);
        ReflectionHelpers.setField(controller.get(), "messagesShown", true);
        // Both private flags keep their changed values in the recreated activity, so they are
        // carried across recreation, and the new instance is marked started.
        MainActivity activity = controller.recreate().get();
        assertTrue(activity.started);
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "adsVisible"));
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "messagesShown"));
    }
}
