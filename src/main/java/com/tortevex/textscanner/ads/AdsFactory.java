/*
 * Manages one app-wide interstitial ad and a stored flag that turns ads off. initInterstitial must
 * run first. It keeps the context, initializes Mobile Ads, creates the ad and requests its first
 * load. The listener then requests a fresh ad after every close or failed load, so a loaded ad is
 * usually waiting. showInterstitial shows it only when it is loaded and the removed-ads flag is
 * unset.
 */
package com.tortevex.textscanner.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tortevex.textscanner.R;

public class AdsFactory {

    private static Context mContext;
    private static InterstitialAd mInterstitialAd;
    private static AdsFactory instance = null;
    private static String SHARED_PREFS_REMOVED_ADS_KEY = "ads_removed";

    public static synchronized AdsFactory getInstance() {
        if (instance == null) {
            instance = new AdsFactory();
        }
        return instance;
    }

    private AdsFactory() {
    }

    public static void initInterstitial(Context context) {
        mContext = context;
        MobileAds.initialize(context, context.getString(R.string.admob_app_key));
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_key));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    private static void requestNewInterstitial() {
        mInterstitialAd.loadAd(newAdRequest());
    }

    public void showInterstitial() {
        // The null check short-circuits before adsEnabled, which reads mContext and would fail if
        // initInterstitial had not run.
        if (mInterstitialAd != null && AdsFactory.adsEnabled()) {
            // An ad that is still loading is skipped, not waited for.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    public static boolean adsEnabled() {
        final SharedPreferences sharedPreferences =
                mContext.getSharedPreferences("ads", Context.MODE_PRIVATE);

        // The flag defaults to false, so ads stay enabled until removeAdsPurchased stores true.
        return !sharedPreferences.getBoolean(SHARED_PREFS_REMOVED_ADS_KEY, false);
    }

    public static void removeAdsPurchased() {
        final SharedPreferences sharedPreferences =
                mContext.getSharedPreferences("ads", Context.MODE_PRIVATE);

        sharedPreferences.edit().putBoolean(SHARED_PREFS_REMOVED_ADS_KEY, true).apply();
    }
}
