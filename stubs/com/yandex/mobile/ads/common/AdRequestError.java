// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.yandex.mobile.ads.common;

/**
 * Has no code or description.
 */
public class AdRequestError {
}
