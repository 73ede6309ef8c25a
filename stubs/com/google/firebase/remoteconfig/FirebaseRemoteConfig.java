// Replacement for Firebase Remote Config (not served here). Defaults come from an XML resource of
// <entry><key>..</key><value>..</value></entry> elements. The server is a local properties file
// named by the system property "remoteconfig.server": fetchAndActivate reads it and activates its
// values over the defaults; with no such property or file the fetch fails, as with no server. A
// fetch within the minimum fetch interval of the last one keeps the values already activated.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new TreeMap<>();
    private final Map<String, String> activated = new TreeMap<>();
    /**
     * Built with the builder's zero interval, so no fetch is held back until the app sets one;
     * Firebase's own default is twelve hours.
     */
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetch;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance for the application. */
    public static FirebaseRemoteConfig getInstance() {
        Context application = ActivityThread.currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Adds to the defaults already held, whereas Firebase replaces them with the resource's set.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    defaults.put(key, parser.nextText());
                }
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Completes with true when the fetched values were activated, false when the cached ones stand. */
    public Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (now - lastFetch < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        String server = System.getProperty("remoteconfig.server");
        if (server == null) {
            return Tasks.forException(new IOException("No remote config server"));
        }
        Properties values = new Properties();
        try (Reader reader = new FileReader(server)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        lastFetch = now;
        activated.clear();
        for (String key : values.stringPropertyNames()) {
            activated.put(key, values.getProperty(key));
        }
        return Tasks.forResult(true);
    }

    /**
     * Each value reads its key again when asked, so a later fetch changes it; Firebase's values
     * keep the string read here.
     */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, () -> getString(key));
        }
        for (String key : activated.keySet()) {
            all.put(key, () -> getString(key));
        }
        return all;
    }

    public String getString(String key) {
        return activated.getOrDefault(key, defaults.getOrDefault(key, ""));
    }

    /** 0 for a key with no value that reads as a whole number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
