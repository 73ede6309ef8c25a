/*
 * Holds the keys for the tracking services and the ad unit IDs that the activity and ad code read.
 */
package com.unity3d.player;

public class HalaConfig {

    /**
     * These four are mutable statics, so they can be reassigned at runtime before the Hala session
     * is built.
     */
    public static String APPSFLYER_DEVKEY = "YOUR_APPSFLYER_DEV_KEY";
    public static String KOCHAVA_APPGUIID = "YOUR_KOCHAVA_APP_GUID";
    public static String ADJUST_TOKEN = "YOUR_ADJUST_TOKEN";
    public static String APPMETRICA_APIKEY = "YOUR_APPMETRICA_API_KEY";




    public static final String ID_ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String ID_ADMOB_INTER = "YOUR_ADMOB_INTER_ID";
    public static final String ID_ADMOB_REWARD = "YOUR_ADMOB_REWARD_ID";

    public static final String ID_YANDEX_BANNER = "YOUR_YANDEX_BANNER_ID";
    public static final String ID_YANDEX_INTER = "YOUR_YANDEX_INTER_ID";

    public static final String ID_APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_ID";
    public static final String ID_APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_ID";
    public static final String ID_APPLOVIN_REWARD = "YOUR_APPLOVIN_REWARD_ID";

}
