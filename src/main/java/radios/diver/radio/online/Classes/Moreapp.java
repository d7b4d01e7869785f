package radios.diver.radio.online.Classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another app of the same maker
 */
public class Moreapp {
    private final String name;
    private final String id;

    public Moreapp(JSONObject o) throws JSONException {
        name = o.getString("name");
        id = o.getString("id");
    }

    public String getName() {
        return name;
    }

    /**
     * @return the app's application id
     */
    public String getId() {
        return id;
    }
}
