package com.vivo.mobilead.util;

import com.vivo.ad.entity.AdInfo;
import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.plugin.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads ads: an answer's "ads" list, and an ad's source type. */
public class AdInfoUtil {

    /** Turns an ad answer, {"ads":[...]}, into its list of AdInfo. */
    public static final ResponseParser ADS_PARSER = new ResponseParser() {
        @Override
        public Object parse(Response response) throws Exception {
            List<AdInfo> ads = new ArrayList<>();
            Object body = super.parse(response);
            JSONArray array = body == null ? null : new JSONObject((String) body).optJSONArray("ads");
            for (int i = 0; array != null && i < array.length(); i++) {
                ads.add(new AdInfo(array.getJSONObject(i)));
            }
            return ads;
        }
    };

    public static int getSourceType(AdInfo adInfo) {
        return adInfo.sourceType;
    }
}
