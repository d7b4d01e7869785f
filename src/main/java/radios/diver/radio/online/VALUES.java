package radios.diver.radio.online;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.phyrus.appbase.Database.DBConfig;
import com.phyrus.appbase.Database.LocalDatabase;
import com.phyrus.appbase.Helpers.AppHelper;
import com.phyrus.appbase.Helpers.ConnectionHelper;
import com.phyrus.appbase.Utilities.ParamAction;
import com.wineberryhalley.mna.base.InterstitialListener;
import com.wineberryhalley.mna.net.AdManager;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.util.ArrayList;
import java.util.Calendar;

import radios.diver.radio.online.Activities.SplashActivity;
import radios.diver.radio.online.Classes.AlarmReceiver;
import radios.diver.radio.online.Classes.AppSettings;
import radios.diver.radio.online.Classes.Moreapp;
import radios.diver.radio.online.Classes.Radio;
import radios.diver.radio.online.Classes.RadioPlayer;
import radios.diver.radio.online.Dialogs.RateDialog;
import radios.diver.radio.online.Helpers.API;

/**
 * Some global values and functions
 */
public class VALUES {

    public static ArrayList<Moreapp> moreApps;

    public static ArrayList<Radio> lastHeard = new ArrayList<>();

    /**
     * Keeps a history of at most 20 distinct radios, oldest at index 0. A radio already in the
     * list (by Radio's equals) is ignored and keeps its place.
     */
    public static void NoteHeard(Radio radio) {
        if (lastHeard.contains(radio))
            return;
        if (lastHeard.size() < 20)
            lastHeard.add(radio);
        else {
            // When full, the oldest entry is dropped before the new one is appended. For example,
            // the 21st distinct radio evicts the first one heard.
            lastHeard.remove(0);
            lastHeard.add(radio);
        }
    }

    /**
     * Call this method on the app on create
     *
     * @param splashActivity current SplashActiviy
     */
    public static void init(SplashActivity splashActivity) {
        // The player is set up before the connectivity check, so it exists even when the app
        // starts offline.
        RadioPlayer.init(splashActivity);
        // Offline start shows a toast and stops here. The database, settings, cache reset and
        // finishLoading are all skipped.
        if (!ConnectionHelper.ConnectedToInternet(splashActivity)) {
            AppHelper.Toast(splashActivity, R.string.no_internet);
            return;
        }
        // The database is created before emptyCaches writes config entries through LocalDatabase.
        initDB(splashActivity);
        // moreApps is only assigned inside the settings callback and stays null until it runs.
        initApp(splashActivity);
        finishLoading(splashActivity);
        emptyCaches();
    }

    /**
     * Initializes the local database
     *
     * @param context any context
     */
    private static void initDB(Context context) {
        DBConfig config = new DBConfig();
        config.dbname = "com";
        config.dbversion = 1;
        config.AddQuery("CREATE TABLE favorites (ID INT, PRIMARY KEY(ID))");
        Log.e("MAIN", "initDB: vava" );
        new LocalDatabase(context, config);
    }

    /**
     * Returns the current LocalDatabase
     *
     * @param context any context
     * @return the current LocalDatabase
     */
    public static LocalDatabase db(Context context) {
        // Creates the database on first use if init did not run, for example after an offline
        // start.
        if (LocalDatabase.getInstance() == null)
            initDB(context);
        return LocalDatabase.getInstance();
    }
    /**
     * clear the caches for the categories, force a fresh update
     */
    private static void emptyCaches(){
        // An empty string is what getCategories treats as "no cache", so the next category request
        // goes to the network.
        LocalDatabase.updateConfig("category_country", "");
        LocalDatabase.updateConfig("category_radio_genre", "");

    }

    /**
     * Initializes the app settings
     *
     * @param splashActivity current SplashActivity
     */
    private static void initApp(SplashActivity splashActivity) {
        API.getAppSettings(splashActivity, new ParamAction<AppSettings>() {
            @Override
            public void Do(final AppSettings param) {
                moreApps = param.getMoreapps();
            }
        });
    }

    /**
     * finishes the splash loading when there is an internet connection
     */
    private static void finishLoading(final SplashActivity splashActivity) {
        if (!ConnectionHelper.ConnectedToInternet(splashActivity))
            return;
        splashActivity.finishLoading(2);
    }

    /**
     * Shares the current Radio using the default app
     *
     * @param context activity context
     */
    public static void ShareRadio(Context context) {
        // Any failure while building or starting the share, including having no current radio,
        // ends in the empty catch with nothing shown.
        Radio radio = RadioPlayer.instance(context).getCurrentRadio();
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.String(context, "app_name"));
            // In "share_content", %x% becomes the radio name and %y% the store page of this
            // application id.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.String(context, "share_content").replace("%x%", radio.Name()).replace("%y%", "http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {

        }

    }

    /**
     * Shares the app using the default app
     *
     * @param context activity context
     */
    public static void ShareApp(Context context) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.String(context, "app_name"));
            // Here %x% is replaced by the bare application id, not a link.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.String(context, "shareapp_content").replace("%x%", BuildConfig.APPLICATION_ID));
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {

        }
    }

    /**
     * tries to open the google play or uses a web version of it
     */
    public static void appInStore(Context context) {
        try {
            // Tries the store app via the market scheme first. If no activity handles it, the web
            // store page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));

        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));

        }
    }

    /**
     * the last alarm that was set, if any
     */
    private static PendingIntent currentAlarm;

    /**
     * the AlarmManager that holds currentAlarm
     */
    private static AlarmManager alarmManager;

    /**
     * Cancels the alarm that was set, so it does not fire, and drops the stored reference.
     */
    public static void RemoveAlarm() {
        if (currentAlarm != null)
            alarmManager.cancel(currentAlarm);
        currentAlarm = null;
    }

    /**
     * Sets an alarm that fires the AlarmReceiver, replacing the previous one
     *
     * @param minutes the amount of minutes the alarm will run
     */
    public static void setAlarm(Context context, int minutes) {
        // For example, minutes = 30 at 10:00 puts the alarm at 10:30 wall-clock time.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        Intent i = new Intent(context, AlarmReceiver.class);
        // Fixed request code 1 with the same intent, so each call yields a matching PendingIntent
        // and setting it replaces the earlier alarm.
        PendingIntent p = PendingIntent.getBroadcast(context, 1, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the previously stored alarm before the new one is scheduled.
        if (currentAlarm != null)
            am.cancel(currentAlarm);
        currentAlarm = p;
        alarmManager = am;
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), p);
    }

    public static int PRELOAD_RANGE = 2;

    public static ArrayList<Radio> currentList;

    /**
     * shows a rate dialog if the user hasn't rated and the counter had pass 3 openings
     * @param activity AppCompatActivity to trigger rate
     */
    public static void checkRateDialog(AppCompatActivity activity){
        // Once "rated" is true, the counter is neither read nor changed again.
        if(SecurePreferences.getBooleanValue(activity, "rated", false))
            return;
        int counter = SecurePreferences.getIntValue(activity, "rate_counter", 0);
        // Counter values 0–2 are incremented. The call that finds 3 shows the dialog and resets to
        // 0, so the dialog appears on every fourth call.
        if(counter>=3){
            try {
                SecurePreferences.setValue(activity, "rate_counter", 0);
            }catch (Exception e){}
            RateDialog dialog = new RateDialog();
            dialog.show(activity.getSupportFragmentManager(), "");
        }else {
            try {
                SecurePreferences.setValue(activity, "rate_counter", ++counter);
            }catch (Exception e){}
        }
    }

    /**
     * Starts at 2 so the very first call shows an ad. After an ad closes or fails it is 0, so one
     * call is skipped and the next shows again. Until then every call tries to show.
     */
    private static int frec = 2;

    public static void showIntersticialFrec(){
        frec++;
        if(frec>1) {
            Log.e("MAIN", "showIntersticialFrec: showing" );
            AdManager.get().manage().showInterstitialAd(new InterstitialListener() {
                @Override
                public void OnError(String message) {
                    Log.e("MAIN", "OnError: aja" );
                    super.OnError(message);
                    frec = 0;
                }

                @Override
                public void OnDismissed() {
                    super.OnDismissed();
                    frec = 0;
                }
            });
        }
    }


}
