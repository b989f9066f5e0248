package com.vivo.ad.model;

import org.json.JSONObject;

/** An ad's detail section: the end card's optional slide action. */
public class AdDetail {

    private final SlideAction slideAction;

    public AdDetail(JSONObject json) {
        JSONObject s = json.optJSONObject("slideAction");
        slideAction = s == null ? null : new SlideAction(s);
    }

    public SlideAction getSlideAction() {
        return slideAction;
    }
}
