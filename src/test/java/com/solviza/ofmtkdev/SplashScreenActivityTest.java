/*
 * Checks the splash screen's timeline on Robolectric's paused main looper. The tests cover what it
 * shows on create, what its timer does with and without an interstitial, and that destroying it
 * early opens nothing. The clock only advances when a test calls idleFor, so each assertion marks
 * a point in time. UnityAds keeps one static listener, so recordAdStarts wraps the splash's own
 * listener instead of replacing it. The splash still gets every ad callback while starts are
 * counted.
 */
package com.solviza.ofmtkdev;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test reads the started intents of that
     * test's application.
     */
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void hidesBarAndShimmersThenShowsTheInterstitialOnceAndOpensMainWhenItCloses() {
        // Only create() runs, without start or resume. The bar, the shimmer and the timer asserted
        // below must therefore all be set up in onCreate.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        assertTrue(((ShimmerFrameLayout) splash.findViewById(R.id.shimmerlayout)).isShimmerStarted());
        // Installed before the clock moves, so the wrapper is in place when the interstitial
        // shows.
        List<String> adsStarted = recordAdStarts(splash.unityAdsListener());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6600));
        // Exactly one start: the interstitial is shown once during the whole 6600 ms.
        assertEquals(Collections.singletonList(splash.getString(R.string.interstitialAdId)), adsStarted);
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        // A second pop returns null, so only one MainActivity intent was started even though both
        // the ad and the timer ran.
        assertNull(application.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensMainAfterItsTimerWhenNoAdStarts() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // With no listener, UnityAds.show calls nothing back, so no ad event reaches the splash
        // and only its timer can open main.
        UnityAds.setListener(null);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertNull(application.getNextStartedActivity());
        // At 6500 ms the timer has not fired.
        assertFalse(splash.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms later, at 6600 ms in total, main has been started and the splash is finishing.
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingTheSplashBeforeItsTimerEndsOpensNothing() {
        // Destroyed straight after create. Idling past the timer must then start nothing, so
        // destroying must drop the pending handoff.
        Robolectric.buildActivity(SplashScreenActivity.class).create().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6600));
        assertNull(application.getNextStartedActivity());
    }

    /** Records each ad start and hands every event on to the splash's own listener. */
    private static List<String> recordAdStarts(IUnityAdsListener splashListener) {
        List<String> started = new ArrayList<>();
        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                splashListener.onUnityAdsReady(placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                // Recorded before forwarding, so the start is counted whatever the splash does in
                // response.
                started.add(placementId);
                splashListener.onUnityAdsStart(placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // UnityAds.show fires this right after the start for a loaded placement. This is
                // the close that the first test expects to open main.
                splashListener.onUnityAdsFinish(placementId, finishState);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                splashListener.onUnityAdsError(error, message);
            }
        });
        return started;
    }
}
