// Empty stand-in for Xiaomi's GetApps referrer interface, which AppsFlyer's classes name and no
// registry here serves: with it AppsFlyer finds Xiaomi's client missing and skips that path.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
