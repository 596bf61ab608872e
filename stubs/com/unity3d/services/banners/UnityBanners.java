// Stand-in for the Unity Ads SDK, which no registry serves. It reaches no network: the banner it
// hands over is a placeholder view, the word "Ad" on a dark bar.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class UnityBanners {
    private static IUnityBannerListener listener;

    private UnityBanners() {}

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(48, 24, 48, 24);
        if (listener != null) listener.onUnityBannerLoaded(placementId, banner);
    }
}
