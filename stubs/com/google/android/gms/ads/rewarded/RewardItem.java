// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the SDK's RewardItem gives getAmount and getType.
 */
public interface RewardItem {
}
