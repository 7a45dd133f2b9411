package com.fennolio.buscame.corenative.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a notification carries: the message it shows and the screen JS opens on a tap. Travels as
 * the JSON text of toString.
 */
public class Payload {

    private final String message;
    private final String screen;

    public Payload(String message, String screen) {
        this.message = message;
        this.screen = screen;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("message", message).put("screen", screen).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
