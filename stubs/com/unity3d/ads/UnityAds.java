// Stand-in for the Unity Ads SDK, which no registry serves. It reaches no network and shows nothing:
// it only keeps which placements are loaded and tells the listener what a real ad would go through.
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> readyPlacements = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {}

    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(String placementId) {
        readyPlacements.add(placementId);
        if (listener != null) listener.onUnityAdsReady(placementId);
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = readyPlacements.remove(placementId);
        if (listener == null) return;
        if (ready) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        } else {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
        }
    }
}
