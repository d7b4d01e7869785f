/*
 * Holds one station parsed from a server JSON object; "id", "name" and "stream" are all required,
 * so a missing key throws JSONException.
 */
package radios.diver.radio.online.Classes;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A radio station as the server sends it
 */
public class Radio {
    private final int id;
    private final String name;
    private final String stream;

    public Radio(Context context, JSONObject o) throws JSONException {
        id = o.getInt("id");
        name = o.getString("name");
        stream = o.getString("stream");
    }

    public String Name() {
        return name;
    }

    /**
     * @return the URL of the radio's stream
     */
    public String getStream() {
        return stream;
    }

    /**
     * Identity is the id alone, so two radios built separately with the same id are equal;
     * hashCode returns that id to stay consistent with it.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Radio && ((Radio) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
