/*
 * Builds a screen of buttons that open hidden device menus, plus rate and share buttons, and shows
 * Unity interstitial and banner ads. onCreate sets up ads first, then wires each button. The first
 * three buttons try an explicit activity launch or a secret-code broadcast, falling back to a
 * second broadcast or a toast. All three share one click counter that decides when showAds runs.
 * Returning to the activity through onRestart also calls showAds.
 */
package com.solviza.ofmtkdev;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    //region Value
    Button btn_mediatek,btn_android_settings,btn_samsung,btn_rate,btn_share;

    /**
     * Passed to UnityAds.initialize as its test-mode flag; false requests live ads.
     */
    public static final boolean adTestMode = false;
    String Share_text = "OFMTKDev For MediaTek Device\nhttps://play.google.com/store/apps/details?id=com.solviza.ofmtkdev ";
    String Rate_link = "https://play.google.com/store/apps/details?id=com.solviza.ofmtkdev";
    String mediatekPackageName = "com.mediatek.engineermode";
    String mediatekClassName = "com.mediatek.engineermode.EngineerMode";

    String samsungPackageName = "com.sec.android.app.servicemodeapp";
    String samsungClassName = "com.sec.android.app.servicemodeapp.ServiceModeApp";

    /**
     * Shared by the three device buttons but not by rate or share. With minCount 2 the counter
     * goes 0, 1, 2, and the third click shows an ad and resets it to 0, so every third such click
     * shows one.
     */
    int showAdCount = 0;
    int minCount = 2;
    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // requireNonNull throws if the theme gives this activity no action bar, instead of failing
        // later on show().
        Objects.requireNonNull(getSupportActionBar()).show();

        //region Ads
        UnityAds.initialize(this,getString(R.string.GameOrAppID),adTestMode);

        //load Banner
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            // Removing the banner view from bannerAdLayout before adding it keeps a repeat load
            // into the same layout from throwing, because addView rejects a child that still has a
            // parent.
            @Override
            public void onUnityBannerLoaded(String s, View view) {
                ((ViewGroup)findViewById(R.id.bannerAdLayout)).removeView(view);
                ((ViewGroup)findViewById(R.id.bannerAdLayout)).addView(view);
            }

            @Override
            public void onUnityBannerUnloaded(String s) {

            }

            @Override
            public void onUnityBannerShow(String s) {

            }

            @Override
            public void onUnityBannerClick(String s) {

            }

            @Override
            public void onUnityBannerHide(String s) {

            }

            @Override
            public void onUnityBannerError(String s) {

            }
        });

        // Every callback in the returned listener is empty, so ad events cause no action here.
        UnityAds.setListener(unityAdsListener());
        // The banner listener is set before loadBanner so the loaded callback can reach this
        // activity.
        UnityBanners.loadBanner(MainActivity.this, getString(R.string.bannerAdId));
        //endregion

        btn_mediatek = findViewById(R.id.btn_mediatek);
        btn_samsung = findViewById(R.id.btn_samsung);
        btn_android_settings = findViewById(R.id.btn_android_settings);
        btn_rate = findViewById(R.id.btn_rate);
        btn_share = findViewById(R.id.btn_share);

        btn_mediatek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit component that is not installed makes startActivity throw, which
                // moves control to the broadcast fallback below.
                try {
                    Intent engineer = new Intent();
                    engineer.setAction(Intent.ACTION_MAIN);
                    engineer.setComponent(new ComponentName(mediatekPackageName, mediatekClassName));
                    engineer.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(engineer);
                } catch (Exception e) {
                    try {
                        // The code is URI-encoded into the host part of the URI carried by the
                        // SECRET_CODE broadcast.
                        Intent secretCode = new Intent("android.provider.Telephony.SECRET_CODE",
                                Uri.parse("android_secret_code://" + Uri.encode("3646633")));
                        sendBroadcast(secretCode);
                    } catch (Exception e2) {
                        Toast.makeText(MainActivity.this,"Device Not Supported",Toast.LENGTH_SHORT).show();
                    }
                }
                // The same counter check appears in all three device handlers and runs whether the
                // launch succeeded or fell back.
                if (showAdCount == minCount){
                    showAds();
                    showAdCount = 0;
                }else{
                    showAdCount++;
                }
            }
        });

        btn_samsung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent serviceMode = new Intent();
                    serviceMode.setAction(Intent.ACTION_MAIN);
                    // Follows the same launch, broadcast, then toast order as the first button,
                    // with a different component and code.
                    serviceMode.setComponent(new ComponentName(samsungPackageName, samsungClassName));
                    serviceMode.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(serviceMode);
                } catch (Exception e) {
                    try {
                        Intent secretCode = new Intent("android.provider.Telephony.SECRET_CODE",
                                Uri.parse("android_secret_code://" + Uri.encode("0011")));
                        sendBroadcast(secretCode);
                    } catch (Exception e2) {
                        Toast.makeText(MainActivity.this,"Device Not Supported",Toast.LENGTH_SHORT).show();
                    }
                }
                if (showAdCount == minCount){
                    showAds();
                    showAdCount = 0;
                }else{
                    showAdCount++;
                }
            }
        });

        btn_android_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the other two device buttons, both attempts here are broadcasts, each
                    // with its own code.
                    Intent secretCode = new Intent("android.provider.Telephony.SECRET_CODE",
                            Uri.parse("android_secret_code://" + Uri.encode("0000")));
                    sendBroadcast(secretCode);
                } catch (Exception e) {
                    try {
                        Intent secretCode = new Intent("android.provider.Telephony.SECRET_CODE",
                                Uri.parse("android_secret_code://" + Uri.encode("6130")));
                        sendBroadcast(secretCode);
                    } catch (Exception e2) {
                        Toast.makeText(MainActivity.this,"Device Not Supported",Toast.LENGTH_SHORT).show();
                    }
                }
                if (showAdCount == minCount){
                    showAds();
                    showAdCount = 0;
                }else{
                    showAdCount++;
                }
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page through ACTION_VIEW; it does not count toward showAdCount.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Rate_link));
                startActivity(intent);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, Share_text);
                // Wrapping the send intent in a chooser asks the user which app shares the text,
                // titled "Choose One".
                startActivity(Intent.createChooser(intent, "Choose One"));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity comes back from the stopped state, apart from the click
        // counter.
        showAds();
    }

    //region Ads
    public IUnityAdsListener unityAdsListener(){
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
            }

            @Override
            public void onUnityAdsStart(String s) {
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
    }

    /**
     * Shows the interstitial at once if the placement is ready; otherwise it asks Unity to load
     * that placement and then calls show straight away.
     */
    public void showAds(){
        if(UnityAds.isReady(getString(R.string.interstitialAdId))){
            UnityAds.show(MainActivity.this,getString(R.string.interstitialAdId));
        }else{
            UnityAds.load(getString(R.string.interstitialAdId));
            UnityAds.show(MainActivity.this,getString(R.string.interstitialAdId));
        }
    }
    //endregion
}
