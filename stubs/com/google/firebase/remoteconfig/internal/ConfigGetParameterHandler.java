// Local replacement for Firebase Remote Config (no server here): defaults from an XML resource, activated values; a fetch has no server to reach and brings nothing new.
package com.google.firebase.remoteconfig.internal;

import java.util.regex.Pattern;

public class ConfigGetParameterHandler {
    /**
     * Values read as true and as false.
     */
    public static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /**
     * The activated values and the defaults.
     */
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();

    public static ConfigContainer getConfigsFromCache(ConfigCacheClient cacheClient) {
        return cacheClient.container;
    }

    /**
     * Reports that an activated value was read; no listener registers with this replacement.
     */
    public void callListeners(String key, ConfigContainer container) {
    }
}
