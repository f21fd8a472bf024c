// Local replacement for Firebase Remote Config (no server here): defaults from an XML resource, activated values; a fetch has no server to reach and brings nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class FirebaseRemoteConfig {
    /**
     * Set by core.AppInitializer at app start.
     */
    public static FirebaseRemoteConfig instance;

    public final Context context;
    public final ConfigCacheClient fetched = new ConfigCacheClient();
    public final ConfigGetParameterHandler getHandler = new ConfigGetParameterHandler();
    public FirebaseRemoteConfigSettings settings;

    public FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Remote config is not initialized");
        }
        return instance;
    }

    /**
     * Reads a defaults map of entry elements, each with a key and a value.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        JSONObject defaults = new JSONObject();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            return Tasks.forException(e);
        }
        getHandler.defaultConfigsCache.container = new ConfigContainer(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Activates the fetched values; false when there are none.
     */
    public boolean activate() {
        // Answers directly; the real activate returns a Task<Boolean>.
        if (fetched.container == null) {
            return false;
        }
        getHandler.activatedConfigsCache.container = fetched.container;
        fetched.container = null;
        return true;
    }

    /**
     * There is no server to fetch from, so the fetch completes with nothing new.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }
}
