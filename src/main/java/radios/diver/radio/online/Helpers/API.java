package radios.diver.radio.online.Helpers;

import android.content.Context;

import com.phyrus.appbase.Database.LocalDatabase;
import com.phyrus.appbase.Request.HttpHeader;
import com.phyrus.appbase.Request.HttpResponse;
import com.phyrus.appbase.Request.PostData;
import com.phyrus.appbase.Request.http;
import com.phyrus.appbase.Utilities.ParamAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radios.diver.radio.online.BuildConfig;
import radios.diver.radio.online.Classes.AppSettings;
import radios.diver.radio.online.Classes.Category;
import radios.diver.radio.online.Classes.Radio;

/***
 * Class for API consumption, this is where you want to add your own implementation
 */
public class API {
    /**
     * Endpoints are appended directly, so this must end with "/".
     */
    public static String BASE_URL = "https://radios.example/";

    /***
     * Base request using http from appbase
     * @param endpoint url to submit
     * @param data PostData values
     * @param returnaction ParamAction when 200 response
     * @param errorreturn Param Action when error response
     */
    private static void post(String endpoint, PostData data, ParamAction<HttpResponse> returnaction, final ParamAction<HttpResponse> errorreturn) {
        // Any exception while sending calls errorreturn with null, so error handlers must accept a
        // null response.
        try {
            ArrayList<HttpHeader> headers = new ArrayList<>();
            headers.add(new HttpHeader("Accept-Charset", "utf-8"));
            http.post(BASE_URL + endpoint, headers, data, returnaction, errorreturn);
        } catch (Exception ignored) {
            errorreturn.Do(null);
        }
    }

    /***
     * Gets the app settings
     * @param app a ParamAction with the AppSettings
     */
    public static void getAppSettings(Context context, final ParamAction<AppSettings> app) {
        // The settings are looked up by the application id. The callback runs only for a parsed
        // JSON object. Error responses and parse failures never call it.
        PostData data = new PostData();
        data.set("id", BuildConfig.APPLICATION_ID);
        post("app", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                try {
                    JSONObject obj = param.getJson();
                    if (obj != null) {
                        AppSettings settings = new AppSettings(obj);
                        app.Do(settings);
                    }
                } catch (JSONException ignored) {
                }
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });
    }
    /***
     * Gets the station for current id
     * @param ctx Context
     * @param id id to request
     * @param station a ParamAction with the found station
     */
    public static void getStation(final Context ctx, String id, final ParamAction<Radio> station){
        // The station callback fires only on a successful parse. On error nothing is delivered.
        PostData data = new PostData();
        data.set("id", id);
        post("station", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                JSONObject o = param.getJson();
                if(o!=null){
                    try {
                        Radio r = new Radio(ctx, o);
                        station.Do(r);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });
    }
    /***
     * Gets the radios stations
     * @param ctx Context
     * @param radios a ParamAction with an array of Radio
     * @param skip number of radios before that are already in a cache
     */
    public static void getStations(final Context ctx, final ParamAction<ArrayList<Radio>> radios, int skip) {
        PostData data = new PostData();
        // skip is the count of radios the caller already holds, used for paging.
        data.set("skip", skip);
        post("stations", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                ArrayList<Radio> result = new ArrayList<>();
                // A JSONException stops the loop, but radios parsed so far are still delivered, so
                // success always yields a list, possibly empty.
                try {
                    JSONArray arr = param.getArray();
                    for(int i =0;arr!=null && i<arr.length();i++){
                        JSONObject o = arr.getJSONObject(i);
                        Radio radio = new Radio(ctx, o);
                        result.add(radio);
                    }

                } catch (JSONException ignored) {
                }
                radios.Do(result);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // The error handler never calls the radios callback.
            }
        });
    }
    /***
     * search the radios stations
     * @param ctx Context
     * @param text text to search for
     * @param radios a ParamAction with an array of Radio
     */
    public static void searchStations(final Context ctx, String text, final ParamAction<ArrayList<Radio>> radios) {
        PostData data = new PostData();
        data.set("text", text);
        post("search", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                ArrayList<Radio> result = new ArrayList<>();
                try {
                    JSONArray arr = param.getArray();
                    for(int i =0;arr!=null && i<arr.length();i++){
                        JSONObject o = arr.getJSONObject(i);
                        Radio radio = new Radio(ctx,o);
                        result.add(radio);
                    }

                } catch (JSONException ignored) {
                }
                radios.Do(result);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });
    }

    /***
     * gets the categories
     * @param ctx Context
     * @param type type of categories to get
     * @param cats ParamAction with the ArrayList of Category values
     */

    public static void getCategories(final Context ctx, final String type, final ParamAction<ArrayList<Category>> cats) {
        // The cache key matches the ones cleared in VALUES, for example "category_country". An
        // empty value means no cache.
        String catresp = LocalDatabase.getConfig("category_"+type);
        if(!catresp.equals("")){
            // A cache hit returns sorted categories without any request. If the cached text fails
            // to parse, the code falls through to a network fetch.
            try {
                JSONArray array = new JSONArray(catresp);
                ArrayList<Category> categories = new ArrayList<>();
                for(int i =0;i<array.length();i++){
                    JSONObject c = array.getJSONObject(i);
                    Category cat = new Category(ctx, c);
                    categories.add(cat);
                }
                Collections.sort(categories, new Comparator<Category>() {
                    @Override
                    public int compare(Category o1, Category o2) {
                        return o1.ShowName().compareTo(o2.ShowName());
                    }
                });
                cats.Do(categories);
                return;
            }catch (Exception e){}
        }
        PostData data = new PostData();
        data.set("type", type);
        post("categories", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // The raw response is cached before parsing, so unparseable text is stored too and
                // will be refetched on the next call.
                LocalDatabase.updateConfig("category_"+type, param.Response());
                JSONArray array = param.getArray();
                ArrayList<Category> categories = new ArrayList<>();
                // A missing array yields an empty list, which is still delivered.
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Category category = new Category(ctx, o);
                            categories.add(category);
                        }
                    } catch (JSONException ignored) {
                    }
                }
                // Sorted by ShowName, the same order as the cached path, so both paths return the
                // same ordering.
                Collections.sort(categories, new Comparator<Category>() {
                    @Override
                    public int compare(Category o1, Category o2) {
                        return o1.ShowName().compareTo(o2.ShowName());
                    }
                });
                cats.Do(categories);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });
    }

    /***
     * search station in the category
     * @param ctx Context
     * @param type type of category
     * @param term term to search
     * @param skip number of radios to skip
     * @param radios paramaction with the arraylist of radios
     */
    public static void categoryStations(final Context ctx, String type, String term, int skip, final ParamAction<ArrayList<Radio>> radios) {
        PostData data = new PostData();
        data.set("type", type);
        data.set("term", term);
        data.set("skip", skip);
        post("category", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                ArrayList<Radio> result = new ArrayList<>();
                try {
                    JSONArray arr = param.getArray();
                    for(int i =0;arr!=null && i<arr.length();i++){
                        JSONObject o = arr.getJSONObject(i);
                        Radio radio = new Radio(ctx, o);
                        result.add(radio);
                    }

                } catch (JSONException ignored) {
                }
                radios.Do(result);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });

    }

    /***
     * gets the radios with the id list
     * @param ctx Context
     * @param ids ids comma separated
     * @param radios paramaction with the arraylist of radios
     */
    public static void getStations(final Context ctx, String ids, final ParamAction<ArrayList<Radio>> radios) {
        // This overload uses the same "stations" endpoint as the paged one, sending "ids" (comma
        // separated) instead of "skip".
        PostData data = new PostData();
        data.set("ids", ids);
        post("stations", data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                ArrayList<Radio> result = new ArrayList<>();
                try {
                    JSONArray arr = param.getArray();
                    for(int i =0;arr!=null && i<arr.length();i++){
                        JSONObject o = arr.getJSONObject(i);
                        Radio radio = new Radio(ctx, o);
                        result.add(radio);
                    }
                } catch (JSONException ignored) {
                }
                radios.Do(result);
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
            }
        });
    }

}
