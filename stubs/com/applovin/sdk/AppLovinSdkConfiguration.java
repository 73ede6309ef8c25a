// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
