// Stand-in for de.adorsys SecurePreferences (not served by any registry): a small working replacement
// that keeps the values in the app's SharedPreferences.
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void setValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
