// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxReward gives getLabel and getAmount.
 */
public interface MaxReward {
}
