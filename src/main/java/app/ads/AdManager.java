package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.aliendroid.alienads.AlienAds;

/**
 * Where the ad config is fetched from, and the calls that hand AdConfig's units to the ad SDK.
 */
public class AdManager {
    // The ad config server; the start command serves stubs/www on this machine.
    public static String guideUrl = "http://localhost:8089/ads.json";
    /**
     * Null until setupGuide runs.
     */
    public static String packageName;

    public static void setupGuide(Activity activity) {
        packageName = activity.getPackageName();
    }

    /**
     * AdConfig is read at call time, so a call made before the fetch has finished uses the
     * defaults.
     */
    public static void loadInterstitialAd(Activity activity) {
        AlienAds.loadInterstitial(activity, AdConfig.adNetwork, AdConfig.interstitialAdUnitId);
    }

    public static void showNativeAd(Activity activity, RelativeLayout layout) {
        AlienAds.showNative(activity, layout, AdConfig.adNetwork, AdConfig.mainNativeId);
    }
}
