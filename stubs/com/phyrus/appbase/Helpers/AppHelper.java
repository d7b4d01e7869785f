// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Helpers;

import android.content.Context;

/**
 * Helpers for toasts and resources
 */
public class AppHelper {

    public static void Toast(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * @return the app's string resource with that name
     */
    public static String String(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
