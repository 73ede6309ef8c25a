// Replacement for Firebase Remote Config (not served here): one key's value.
package com.google.firebase.remoteconfig;

/**
 * Firebase's interface also has asLong, asBoolean and getSource.
 */
public interface FirebaseRemoteConfigValue {
    String asString();
}
