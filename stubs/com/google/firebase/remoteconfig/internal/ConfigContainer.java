// Local replacement for Firebase Remote Config (no server here): defaults from an XML resource, activated values; a fetch has no server to reach and brings nothing new.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONObject;

public class ConfigContainer {
    /**
     * The parameters, key to string value.
     */
    private final JSONObject configsJson;

    public ConfigContainer(JSONObject configs) {
        this.configsJson = configs;
    }

    public JSONObject getConfigs() {
        return configsJson;
    }
}
