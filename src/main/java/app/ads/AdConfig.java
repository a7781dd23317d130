package app.ads;

/**
 * The ad settings that SplashActivity fetches into, or uses as they are when the fetch is off.
 */
public class AdConfig {
    // "1" fetches the config from AdManager.guideUrl; anything else uses the values below.
    public static String onlineConfig = "1";
    // "1" checks the package name and the network when the config is not fetched.
    public static String checkPackage = "1";
    /**
     * These are static, so values set by one fetch stay for the rest of the process unless
     * something sets them again.
     */
    public static String appStatus = "0";
    public static String storeLink = "";
    public static String adNetwork = "ADMOB";
    public static String backupNetwork = "";
    public static String mainBannerId = "";
    public static String interstitialAdUnitId = "";
    public static String mainNativeId = "";
    public static String backupBannerId = "";
    public static String backupInterstitialId = "";
    public static String backupNativeId = "";
    /**
     * Only the open ad id of adNetwork is asked for: ADMOB takes admobOpenAdId, APPLOVIN-M
     * maxOpenAdId, WORTISE wortiseOpenAdId, and any other network asks for none.
     */
    public static String admobOpenAdId = "";
    public static String alienOpenAdId = "";
    public static String maxOpenAdId = "";
    public static String wortiseOpenAdId = "";
    public static String initializeSdk = "";
    public static String initializeSdkBackup = "";
    public static int interstitialInterval = 0;
    public static String keywordOne = "";
    public static String keywordTwo = "";
    public static String keywordThree = "";
    public static String keywordFour = "";
    public static String keywordFive = "";
}
