/*
 * Checks the main screen's buttons, banner and interstitial. Before each test, openFromSplash
 * reaches MainActivity through the intent the splash starts, keeps the controller for lifecycle
 * steps and installs a UnityAds listener that records ad starts. Started activities are read back
 * one at a time from the ShadowApplication, and broadcasts are read back as a list. UnityAds holds
 * a single static listener, so from setup on only this recorder receives ad events, and starts
 * from the splash phase are not counted.
 */
package com.solviza.ofmtkdev;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Placement ids in the order onUnityAdsStart fired. UnityAds.show only fires it for a
     * placement that was loaded, so an empty list means no interstitial was shown.
     */
    private final List<String> adsStarted = new ArrayList<>();
    private ShadowApplication application;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Opens the main screen as the app does: from the intent the splash starts when its timer ends. */
    @Before
    public void openFromSplash() {
        Application app = RuntimeEnvironment.getApplication();
        application = shadowOf(app);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Lets the splash's timer run out so it starts MainActivity. The popped intent then builds
        // the screen, so it gets the same extras as in the app.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6600));
        controller = Robolectric.buildActivity(MainActivity.class, application.getNextStartedActivity()).setup();
        main = controller.get();
        // Registered after setup, so it replaces any listener the app set and from here on is the
        // only receiver of UnityAds events.
        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                adsStarted.add(placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        });
    }

    @Test
    public void showsActionBarAndBanner() {
        assertTrue(main.getSupportActionBar().isShowing());
        ViewGroup bannerAdLayout = main.findViewById(R.id.bannerAdLayout);
        // The layout must hold exactly one child, the banner view; isShown() also checks that the
        // layout and its parents are visible.
        assertEquals(1, bannerAdLayout.getChildCount());
        assertTrue(bannerAdLayout.getChildAt(0).isShown());
    }

    @Test
    public void mediatekOpensEngineerModeElseSendsItsSecretCode() {
        assertOpensElseSendsSecretCode(R.id.btn_mediatek,
                "com.mediatek.engineermode", "com.mediatek.engineermode.EngineerMode", "3646633");
    }

    @Test
    public void samsungOpensServiceModeElseSendsItsSecretCode() {
        assertOpensElseSendsSecretCode(R.id.btn_samsung,
                "com.sec.android.app.servicemodeapp", "com.sec.android.app.servicemodeapp.ServiceModeApp", "0011");
    }

    @Test
    public void androidSettingsSendsItsSecretCode() {
        main.findViewById(R.id.btn_android_settings).performClick();
        assertLastSecretCode("0000");
    }

    @Test
    public void everyThirdDiagnosticClickShowsTheInterstitial() {
        main.findViewById(R.id.btn_mediatek).performClick();
        main.findViewById(R.id.btn_samsung).performClick();
        // Two diagnostic clicks, even on different buttons, show no interstitial yet.
        assertEquals(Collections.emptyList(), adsStarted);
        main.findViewById(R.id.btn_android_settings).performClick();
        // The third click shows it once, so the clicks are counted across all three buttons.
        assertEquals(Collections.singletonList(main.getString(R.string.interstitialAdId)), adsStarted);
    }

    @Test
    public void returningToTheScreenShowsTheInterstitial() {
        // Leaving the screen and coming back goes through onRestart with no click, and that alone
        // must show the interstitial.
        controller.pause().stop().restart();
        assertEquals(Collections.singletonList(main.getString(R.string.interstitialAdId)), adsStarted);
    }

    @Test
    public void rateOpensTheStorePage() {
        main.findViewById(R.id.btn_rate).performClick();
        Intent view = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solviza.ofmtkdev", view.getDataString());
    }

    @Test
    public void shareOffersAChooserOverTheShareText() {
        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose One", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The typed getParcelableExtra overload exists from API 33, so this test needs an SDK
        // level of at least 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is read from the activity's own field, so the test follows whatever
        // text the app builds.
        assertEquals(main.Share_text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * First click: activities resolve as usual, so the vendor screen opens by explicit component.
     * Then checkActivities(true) makes starting an unregistered activity throw, as on a device
     * without that package. The second click must then fall back to the secret-code broadcast.
     */
    private void assertOpensElseSendsSecretCode(int button, String packageName, String className, String code) {
        main.findViewById(button).performClick();
        Intent started = application.getNextStartedActivity();
        assertEquals(new ComponentName(packageName, className), started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Nothing may be broadcast when the vendor screen opens; the secret code is only the
        // fallback.
        assertEquals(Collections.emptyList(), application.getBroadcastIntents());

        application.checkActivities(true);
        main.findViewById(button).performClick();
        assertLastSecretCode(code);
    }

    private void assertLastSecretCode(String code) {
        List<Intent> sent = application.getBroadcastIntents();
        // Only the last broadcast counts, so earlier ones are ignored. With no broadcast at all
        // this throws IndexOutOfBoundsException.
        Intent secretCode = sent.get(sent.size() - 1);
        assertEquals("android.provider.Telephony.SECRET_CODE", secretCode.getAction());
        assertEquals("android_secret_code", secretCode.getData().getScheme());
        assertEquals(code, secretCode.getData().getAuthority());
    }
}
