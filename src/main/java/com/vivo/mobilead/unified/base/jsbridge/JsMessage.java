/*
 * Builds the JSON envelopes that native code sends into page script. A JsMessage holds a type,
 * callback id, event id and a CallbackResult, and toJson nests the result's code and data under
 * "__params". PlaybackState and VisibilityParams each produce a small JSON object that becomes a
 * CallbackResult's data, so a message is assembled from the inside out and serialized once.
 */
package com.vivo.mobilead.unified.base.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessage {

    /**
     * toString returns the lowercase wire name, so CALLBACK gives "callback".
     */
    public enum MessageType {
        CALLBACK("callback"),
        EVENT("event"),
        CALL("call");

        private final String value;

        MessageType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * toString returns the numeric value as text, so Success gives "1" and Unauthorized gives "-1"
     * rather than the constant name.
     */
    public enum ResultCode {
        Failure(0),
        Success(1),
        Unauthorized(-1);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * A null data argument is replaced by an empty JSONObject, so toJson always has an object to
     * write under "__data".
     */
    public static class CallbackResult {
        private final ResultCode code;
        private final JSONObject data;

        public CallbackResult(ResultCode code, JSONObject data) {
            this.code = code;
            this.data = data == null ? new JSONObject() : data;
        }

        public JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("code", this.code);
                object.put("__data", this.data);
                return object;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * PlaybackState writes the int value under "state", not the constant name: Loading is 0, Play
     * 1, Pause 2, Error 3 and Complete 4.
     */
    public enum PlayerState {
        Loading(0),
        Play(1),
        Pause(2),
        Error(3),
        Complete(4);
        private final int value;

        PlayerState(int value) {
            this.value = value;
        }
    }

    /**
     * The time is whatever the caller passes; JsWebView passes the last progress position, which
     * can be -1 before any progress, or 0 for loading and start.
     */
    public static class PlaybackState {
        private final PlayerState state;
        private final long time;

        public PlaybackState(PlayerState state, long time) {
            this.state = state;
            this.time = time;
        }

        public JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("state", this.state.value);
                object.put("time", this.time);
                return object;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * VisibilityParams writes hidden as 0 and show as 1 under "state".
     */
    public enum Visibility {
        hidden(0),
        show(1);
        private final int value;

        Visibility(int value) {
            this.value = value;
        }
    }

    public static class VisibilityParams {
        private final Visibility visibility;

        public VisibilityParams(Visibility visibility) {
            this.visibility = visibility;
        }

        public JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("state", this.visibility.value);
                return object;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Each setter returns this, so a message is built in one chained expression.
     */
    private MessageType type;
    private String callbackId;
    private String eventId;
    private CallbackResult params;

    public JsMessage() {
    }

    public JsMessage setType(MessageType type) {
        this.type = type;
        return this;
    }

    public JsMessage setParams(CallbackResult params) {
        this.params = params;
        return this;
    }

    public JsMessage setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    /**
     * A null params is written as JSONObject.NULL, so "__params" is present as JSON null; on
     * Android, put with a plain null removes the name instead.
     */
    public JSONObject toJson() {

        try {
            JSONObject object = new JSONObject();

            object.put("__msg_type", this.type);
            object.put("__callback_id", this.callbackId);
            object.put("__event_id", this.eventId);

            object.put("__params", params != null ? params.toJson() : JSONObject.NULL);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
