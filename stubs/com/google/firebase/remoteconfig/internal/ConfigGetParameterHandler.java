// Local replacement for Firebase Remote Config (no server here): defaults from an XML resource, activated values; a fetch has no server to reach and brings nothing new.
package com.google.firebase.remoteconfig.internal;

import java.util.regex.Pattern;

public class ConfigGetParameterHandler {
    /**
     * Values read as true and as false.
     */
    public static final Pattern e = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern f = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /**
     * The activated values and the defaults.
     */
    public final ConfigCacheClient c = new ConfigCacheClient();
    public final ConfigCacheClient d = new ConfigCacheClient();

    public static ConfigContainer b(ConfigCacheClient cacheClient) {
        return cacheClient.container;
    }

    /**
     * Reports that an activated value was read; no listener registers with this replacement.
     */
    public void a(String key, ConfigContainer container) {
    }
}
