package com.aliendroid.alienads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's interstitial and native ads, which can't be had here: it shows no ad
 * and only keeps the last interstitial unit asked for.
 */
public class AlienAds {
    public static String interstitialUnit;

    public static void loadInterstitial(Activity activity, String network, String unit) {
        interstitialUnit = network + ":" + unit;
    }

    public static void showNative(Activity activity, RelativeLayout layout, String network, String unit) {
    }
}
