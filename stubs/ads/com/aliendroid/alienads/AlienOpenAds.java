package com.aliendroid.alienads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's open ads, which can't be had here: it shows no ad, keeps the last
 * unit asked for, and reports the ad as closed at once.
 */
public class AlienOpenAds {
    public static String requested;

    // Loads the open ad of the given unit and network.
    public static void h(String unit, boolean show, String network) {
        requested = network + ":" + unit;
    }

    // Told when the open ad has closed.
    public interface b_2 {
        void a();
    }

    public static class a_2 {
        // Shows the loaded open ad, if any, then tells the listener.
        public static void h(Activity activity, b_2 listener) {
            listener.a();
        }
    }
}
