/*
 * Parses the settings object the server sends, turning each entry of its "moreapps" array into a
 * Moreapp in array order; a missing array or a bad entry throws JSONException.
 */
package radios.diver.radio.online.Classes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's settings as the server sends them
 */
public class AppSettings {
    private final ArrayList<Moreapp> moreapps = new ArrayList<>();

    public AppSettings(JSONObject o) throws JSONException {
        JSONArray apps = o.getJSONArray("moreapps");
        for (int i = 0; i < apps.length(); i++)
            moreapps.add(new Moreapp(apps.getJSONObject(i)));
    }

    public ArrayList<Moreapp> getMoreapps() {
        return moreapps;
    }
}
