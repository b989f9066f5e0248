package com.vivo.mobilead.unified.base.jsbridge;

import org.json.JSONObject;

/**
 * One call from the page: the JSON string given to a bridge method, with its params under
 * "__params" and its callback id under "__callback_id", the keys JsMessage sends back.
 */
class JsRequest {

    private final JSONObject params;
    private final String callbackId;

    JsRequest(JSONObject json) {
        params = json.optJSONObject("__params");
        callbackId = json.isNull("__callback_id") ? null : json.optString("__callback_id");
    }

    JSONObject getParams() {
        return params;
    }

    String getCallbackId() {
        return callbackId;
    }
}
