package com.vivo.mobilead.parser;

import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.model.SplashModel;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.Response;

import org.json.JSONObject;

/** Reads the splash config answer {code, msg, data} into a SplashModel; a code other than 1 is a RequestException. */
public class SplashConfigParser extends ResponseParser {

    @Override
    public Object parse(Response response) throws Exception {
        JSONObject obj = new JSONObject(String.valueOf(super.parse(response)));
        int code = obj.optInt("code");
        if (code != 1) {
            throw new RequestException(code, obj.optString("msg"));
        }
        JSONObject data = obj.getJSONObject("data");
        return new SplashModel(data.optInt("showTime"), data.optInt("fetchTimeout"));
    }
}
