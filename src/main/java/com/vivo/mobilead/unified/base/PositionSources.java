/*
 * Static registry shared by all threads: set replaces a position's whole source map, and get hands
 * each caller its own copy.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.ad.entity.AdSourceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's config of each position's ad sources; loaders read it when they are made. */
public class PositionSources {

    private static final Map<String, HashMap<Integer, AdSourceConfig>> POSITIONS = new ConcurrentHashMap<>();

    public static void set(String positionId, AdSourceConfig... sources) {
        HashMap<Integer, AdSourceConfig> configs = new HashMap<>();
        for (AdSourceConfig source : sources) {
            // Keyed by source type, so of two sources with the same type, the later one stays.
            configs.put(source.sourceType, source);
        }
        POSITIONS.put(positionId, configs);
    }

    public static HashMap<Integer, AdSourceConfig> get(String positionId) {
        // The null check is needed because ConcurrentHashMap rejects null keys; an unknown or null
        // id gives an empty map.
        HashMap<Integer, AdSourceConfig> configs = positionId == null ? null : POSITIONS.get(positionId);
        // The copy is shallow, so loaders can change their own map but share the AdSourceConfig
        // objects.
        return configs == null ? new HashMap<Integer, AdSourceConfig>() : new HashMap<>(configs);
    }
}
