package com.solviza.ofmtkdev;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Objects;

/**
 * Splash screen that shimmers for about 6.6 seconds while trying to show an interstitial, then
 * opens MainActivity. Once an interstitial starts, MainActivity opens when it finishes instead.
 */
public class SplashScreenActivity extends AppCompatActivity {
    ShimmerFrameLayout shimmerFrameLayout;
    CountDownTimer countDownTimer;

    public static final boolean adTestMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The theme must supply an action bar, or requireNonNull throws.
        Objects.requireNonNull(getSupportActionBar()).hide();

        //region Ads
        UnityAds.initialize(this,getString(R.string.GameOrAppID),adTestMode);
        // Ads are initialized here with the same app id that MainActivity uses.
        UnityAds.setListener(unityAdsListener());
        //endregion

        shimmerFrameLayout = findViewById(R.id.shimmerlayout);
        shimmerFrameLayout.startShimmer();
        // 6600 ms with 1000 ms ticks gives about six onTick calls, each trying showAds, plus one
        // more try in onFinish, until an ad starts and cancels the timer.
        countDownTimer = new CountDownTimer(6600, 1000) {
            public void onTick(long millisUntilFinished) {
                showAds();
            }

            public void onFinish() {
                showAds();
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                shimmerFrameLayout.stopShimmer();
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    //region Ads
    public IUnityAdsListener unityAdsListener(){
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
            }

            @Override
            public void onUnityAdsStart(String s) {
                countDownTimer.cancel();
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
    }

    public void showAds(){
        if(UnityAds.isReady(getString(R.string.interstitialAdId))){
            UnityAds.show(SplashScreenActivity.this,getString(R.string.interstitialAdId));
        }else{
            UnityAds.load(getString(R.string.interstitialAdId));
            UnityAds.show(SplashScreenActivity.this,getString(R.string.interstitialAdId));
        }
    }
    //endregion
}
