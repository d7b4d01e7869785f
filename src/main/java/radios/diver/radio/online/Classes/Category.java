package radios.diver.radio.online.Classes;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of a type (a country or a genre); its name is the term of API.categoryStations
 */
public class Category {
    private final String name;

    public Category(Context context, JSONObject o) throws JSONException {
        name = o.getString("name");
    }

    public String ShowName() {
        return name;
    }
}
