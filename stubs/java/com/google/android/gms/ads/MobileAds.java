package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad service: no ads are fetched. */
public class MobileAds {

    public static void initialize(Context context, String appKey) {
        Log.d("Ads", "initialized " + appKey);
    }
}
