// Local replacement for Firebase Remote Config (no server here): defaults from an XML resource, activated values; a fetch has no server to reach and brings nothing new.
package com.google.firebase.remoteconfig.internal;

/**
 * Holds one set of values: fetched, activated or defaults.
 */
public class ConfigCacheClient {
    public ConfigContainer container;
}
