package com.vivo.mobilead.unified.base.helper;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.SourceAdLoader;
import com.vivo.mobilead.util.SdkAvailability;

import java.util.HashMap;
import java.util.Map;

/** Makes the loaders of a position's sources; a source that is off gets none. */
public class AdLoaderFactory {

    /** One entry per enabled source; its loader is null when the source has no position id. */
    public static HashMap<Integer, SourceAdLoader> createLoaders(Context context, AdParams adParams, int adType,
                                                                 Map<Integer, AdSourceConfig> adConfigs) {
        HashMap<Integer, SourceAdLoader> loaders = new HashMap<>();
        for (int sourceType : adConfigs.keySet()) {
            if (SdkAvailability.isEnabled(sourceType)) {
                loaders.put(sourceType, createLoader(context, adType, sourceType, adConfigs, adParams));
            }
        }
        return loaders;
    }

    /** The loader of one source, or null when it is off, not configured or has no position id. */
    public static SourceAdLoader createLoader(Context context, int adType, int sourceType,
                                              Map<Integer, AdSourceConfig> adConfigs, AdParams adParams) {
        AdSourceConfig config = adConfigs.get(sourceType);
        if (config == null || !SdkAvailability.isEnabled(sourceType) || TextUtils.isEmpty(config.positionId)) {
            return null;
        }
        return new SourceAdLoader(adType, config);
    }
}
