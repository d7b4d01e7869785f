// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a request: its status (0 when no answer came) and its body
 */
public class HttpResponse {
    private final int status;
    private final String body;

    HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int Status() {
        return status;
    }

    public String Response() {
        return body;
    }

    /**
     * @return the body as a JSONObject, null when it is none
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the body as a JSONArray, null when it is none
     */
    public JSONArray getArray() {
        try {
            return new JSONArray(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
