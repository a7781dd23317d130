package app.ads;

/**
 * The ad settings that SplashActivity fetches into, or uses as they are when the fetch is off.
 */
public class AdConfig {
    // "1" fetches the config from AdManager.guideUrl; anything else uses the values below.
    public static String secondaryPlacement = "1";
    // "1" checks the package name and the network when the config is not fetched.
    public static String primaryPlacement = "1";
    public static String adLimit = "0";
    public static String storeLink = "";
    public static String adNetwork = "ADMOB";
    public static String networkAppId = "";
    public static String nativeAdUnitId = "";
    public static String interstitialAdUnitId = "";
    public static String bannerAdUnitId = "";
    public static String nativeBackupId = "";
    public static String backupAdId = "";
    public static String bannerBackupId = "";
    public static String rewardedAdUnitId = "";
    public static String extraPlacementOne = "";
    public static String extraPlacementTwo = "";
    public static String extraPlacementThree = "";
    public static String introBackupId = "";
    public static String introBackupIdAlt = "";
    public static int nextScreenCode = 0;
    public static String category = "";
    public static String admobParamOne = "";
    public static String admobParamTwo = "";
    public static String admobParamThree = "";
    public static String admobParamFour = "";
}
