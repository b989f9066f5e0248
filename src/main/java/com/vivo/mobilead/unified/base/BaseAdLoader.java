package com.vivo.mobilead.unified.base;

import android.content.Context;

import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * A load of one position's ad from its several sources. The sources come from the SDK's config
 * (PositionSources); each load has its own request id.
 */
public abstract class BaseAdLoader {

    protected final Context context;
    protected final AdParams adParams;
    protected final BaseAdListener listener;
    protected final HashMap<Integer, AdSourceConfig> adConfigs;
    protected final String reqId = UUID.randomUUID().toString();
    /** The app's extra (its source append), sent with the request report. */
    protected final String extra;
    /** Bound to the winning loader, so its ad can bring the user back to the app. */
    protected final BackUrlInfo sessionInfo;
    protected String token;

    public BaseAdLoader(Context context, AdParams adParams, BaseAdListener listener) {
        this.context = context;
        this.adParams = adParams;
        this.listener = listener;
        adConfigs = PositionSources.get(adParams.getPositionId());
        extra = adParams.getSourceAppend();
        sessionInfo = adParams.getBackUrlInfo();
    }

    public abstract void loadAds(LoadParams loadParams);
}
