package com.aliendroid.alienads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's WORTISE open ad, which can't be had here: it shows no ad.
 */
public class m_2 {
    public static void a(Activity activity, String unit) {
        AlienOpenAds.requested = "WORTISE:" + unit;
    }
}
