package com.vivo.mobilead.unified.base;

import com.vivo.ad.entity.AdSourceConfig;

import java.util.Map;

/** The selector of a combined request, whose sources' results all come in with its one answer. */
public class ConfigAdSelector extends AdSelector {

    public ConfigAdSelector(Map<Integer, AdSourceConfig> adConfigs, String reqId, String positionId) {
        super(adConfigs, reqId, positionId);
    }
}
