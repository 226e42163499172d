/*
 * Holds the preference key names for the ad config; each constant's text equals its name.
 */
package common;

/**
 * Preference keys of the remote ad config that AdsManager writes and reads.
 */
public class AdPrefKeys {
    public static final String AD_ID_OPEN = "AD_ID_OPEN";
    public static final String AD_ID_SPLASH = "AD_ID_SPLASH";
    public static final String AD_ID_SPLASH_OPEN = "AD_ID_SPLASH_OPEN";
    /**
     * AdRulesTest expects the id stored here on the first interstitial and AD_ID_INTER's id on the
     * next.
     */
    public static final String AD_ID_START = "AD_ID_START";
    public static final String AD_ID_INTER = "AD_ID_INTER";
    public static final String AD_ID_BANNER = "AD_ID_BANNER";
    public static final String AD_ID_NATIVE = "AD_ID_NATIVE";
    public static final String DEV_EMAIL = "DEV_EMAIL";
    public static final String DEV_NAME = "DEV_NAME";
    public static final String POLICY = "POLICY";
    public static final String TERMS = "TERMS";
    public static final String MESSAGE = "MESSAGE";
    public static final String VERSION_CODE = "VERSION_CODE";
    /**
     * Stored as an int; with 2, AdRulesTest expects two interstitials in four actions.
     */
    public static final String ADS_COUNT = "ADS_COUNT";
    public static final String ADS_START_COUNT = "ADS_START_COUNT";
    /**
     * An int cap; with it at 1 and ADS_COUNT at 1, three actions show one interstitial.
     */
    public static final String ALLOWED_PLAY = "ALLOWED_PLAY";
    /**
     * A boolean; false holds interstitials back even when the counts allow one.
     */
    public static final String PLAY_VIDEO = "PLAY_VIDEO";
    public static final String ALLOW_BACK = "ALLOW_BACK";
    public static final String IS_SPLASH_OPEN = "IS_SPLASH_OPEN";
    public static final String IS_EXIT_DIALOG = "IS_EXIT_DIALOG";
    /**
     * An int; AdRulesTest expects 3 cached native ads with a limit of 3 and one with a limit of 0.
     */
    public static final String PRELOAD_LIMIT = "PRELOAD_LIMIT";
    public static final String SHOW_LANGUAGE = "SHOW_LANGUAGE";
    public static final String SHOW_LANGUAGE_INTER = "SHOW_LANGUAGE_INTER";
    public static final String SHOW_LANGUAGE_NATIVE = "SHOW_LANGUAGE_NATIVE";
    public static final String SHOW_INTRO = "SHOW_INTRO";
    public static final String SHOW_INTRO_NATIVE = "SHOW_INTRO_NATIVE";
    public static final String SHOW_INTRO_INTER = "SHOW_INTRO_INTER";
    public static final String SHOW_EXIT_LARGE_NATIVE = "SHOW_EXIT_LARGE_NATIVE";
}
