// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.yandex.mobile.ads.banner;

/**
 * Carries no width or height.
 */
public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();
}
