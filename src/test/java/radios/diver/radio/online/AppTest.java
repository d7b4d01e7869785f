/*
 * Robolectric tests of the app against a local RadioServer. They cover the splash start online and
 * offline, each API call, the listen history, the player, the sleep timer, sharing, the store
 * link, the rate dialog and how often the interstitial is shown. setUp points API.BASE_URL at the
 * server and resets the shared static state it names, so a test starts without another test's
 * database, settings, history or player. API callbacks arrive on the main looper, so the tests
 * wait for them with await, which idles that looper until a value appears.
 */
package radios.diver.radio.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.phyrus.appbase.Database.LocalDatabase;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Supplier;

import radios.diver.radio.online.Activities.SplashActivity;
import radios.diver.radio.online.Classes.AppSettings;
import radios.diver.radio.online.Classes.Category;
import radios.diver.radio.online.Classes.Radio;
import radios.diver.radio.online.Classes.RadioPlayer;
import radios.diver.radio.online.Dialogs.RateDialog;
import radios.diver.radio.online.Helpers.API;
import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static, so the first setUp creates the server and every later test reuses it.
     */
    private static RadioServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lets the sleep-timer tests inspect and fire the alarms VALUES schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Filled by API callbacks; null means no callback has come yet, which await and
     * apiErrorsCallNothing rely on.
     */
    private final AtomicReference<ArrayList<Radio>> radios = new AtomicReference<>();
    private final AtomicReference<ArrayList<Category>> categories = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        if (server == null)
            server = new RadioServer(0);
        // Also undoes any test that pointed BASE_URL elsewhere.
        API.BASE_URL = server.url();
        // Clears LocalDatabase's private singleton by reflection, so getInstance stays null until
        // VALUES.db or the splash opens a database; startOffline relies on it staying null.
        java.lang.reflect.Field db = LocalDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        VALUES.moreApps = null;
        // Cleared so the history tests count only the radios they play themselves.
        VALUES.lastHeard.clear();
        // Replaces the player, so no test starts with a current radio.
        RadioPlayer.init(app);
    }

    /** Runs the main looper until the value is there */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so for about 5 seconds, idling the main looper
        // each round so that posted callbacks run; if the value never comes, the result is null.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    /**
     * Waits for the list, then maps it to names in list order, so the tests can also check the
     * order.
     */
    static <T> List<String> names(AtomicReference<ArrayList<T>> items, Function<T, String> name) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (T item : await(items::get))
            names.add(name.apply(item));
        return names;
    }

    /** A radio whose stream Robolectric's MediaPlayer can play */
    Radio radio(int id) throws Exception {
        // Each id gets its own stream URL. ShadowMediaPlayer registers it as a medium lasting
        // 3,600,000 ms (one hour) that prepares with no delay.
        String stream = "https://streams.example/" + id;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The name "Radio " + id is what shareRadio expects to find in the share text.
        return new Radio(app, new JSONObject().put("id", id).put("name", "Radio " + id).put("stream", stream));
    }

    /**
     * A plain activity taken through its lifecycle, used to host dialogs and to catch the intents
     * it starts.
     */
    AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void startOnline() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the settings load that the splash starts; the first app in the server's list
        // must be the one named here.
        assertEquals("Online Podcasts", await(() -> VALUES.moreApps).get(0).getName());
        // An empty result means no country categories are cached yet.
        assertEquals("", LocalDatabase.getConfig("category_country"));
        // Throws if the favorites table is missing, so this also checks that start-up created the
        // schema.
        assertEquals(0, DatabaseUtils.queryNumEntries(LocalDatabase.getInstance().getReadableDatabase(), "favorites"));
        // Two seconds of main-looper time are enough for the delay this test expects before
        // finishLoading hides the progress view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void startOffline() throws Exception {
        // With no active network, ConnectionHelper reports the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the settings are never fetched and no database is opened, and the progress view
        // stays visible.
        assertNull(VALUES.moreApps);
        assertNull(LocalDatabase.getInstance());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void appSettings() throws Exception {
        AtomicReference<AppSettings> settings = new AtomicReference<>();
        API.getAppSettings(app, settings::set);
        // Index 1 of the server's list, so this also checks that order is kept.
        assertEquals("com.example.tv", await(settings::get).getMoreapps().get(1).getId());
    }

    @Test
    public void oneStation() throws Exception {
        AtomicReference<Radio> station = new AtomicReference<>();
        API.getStation(app, "3", station::set);
        assertEquals("Pop Lima", await(station::get).Name());
    }

    @Test
    public void stationsPaged() throws Exception {
        // Only two names come back for this argument, in the server's order.
        API.getStations(app, radios::set, 2);
        assertEquals(List.of("Pop Lima", "Rock Cusco"), names(radios, Radio::Name));
    }

    @Test
    public void search() throws Exception {
        // Mixed case in the query still matches the "Rock" stations, which come back in the
        // server's order.
        API.searchStations(app, "rOCK", radios::set);
        assertEquals(List.of("Rock Madrid", "Rock Cusco"), names(radios, Radio::Name));
    }

    @Test
    public void categoriesSortedAndCached() throws Exception {
        // Opens the database that the category cache is written to.
        VALUES.db(app);
        API.getCategories(app, "radio_genre", categories::set);
        // The names come back sorted alphabetically.
        assertEquals(List.of("Jazz", "Pop", "Rock"), names(categories, Category::ShowName));
        // Reset so that names waits for the next callback instead of reading the previous list.
        categories.set(null);
        API.getCategories(app, "country", categories::set);
        assertEquals(List.of("Argentina", "Peru", "Spain"), names(categories, Category::ShowName));
        // The cache holds the categories as JSON text.
        assertTrue(LocalDatabase.getConfig("category_country").contains("\"Peru\""));
        // With a URL that cannot be used, the third call must be answered from the cache. Its
        // result is read without await, so the callback has to run before getCategories returns.
        API.BASE_URL = "no url";
        categories.set(null);
        API.getCategories(app, "country", categories::set);
        assertEquals(3, categories.get().size());
    }

    @Test
    public void categoriesFetchedAgainWhenCacheIsUnparseable() throws Exception {
        VALUES.db(app);
        // A cache that does not parse is ignored: the categories are fetched again, and the cache
        // is rewritten as a JSON array.
        LocalDatabase.updateConfig("category_country", "not json");
        API.getCategories(app, "country", categories::set);
        assertEquals(3, await(categories::get).size());
        assertTrue(LocalDatabase.getConfig("category_country").startsWith("["));
    }

    @Test
    public void categoryStations() throws Exception {
        // The stations of country "Spain" for the page argument 1.
        API.categoryStations(app, "country", "Spain", 1, radios::set);
        assertEquals(List.of("Jazz Sevilla"), names(radios, Radio::Name));
    }

    @Test
    public void stationsByIds() throws Exception {
        // Comma-separated ids; the result follows the server's order, not the order of the ids.
        API.getStations(app, "1,5", radios::set);
        assertEquals(List.of("Rock Madrid", "Jazz Buenos Aires"), names(radios, Radio::Name));
    }

    @Test
    public void nonArrayBodiesGiveEmptyLists() throws Exception {
        // A second server that answers every request with status 200 and the 2-byte body "{}",
        // which parses as JSON but is not an array.
        var object = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        object.createContext("/", e -> { e.sendResponseHeaders(200, 2); e.getResponseBody().write("{}".getBytes()); e.close(); });
        object.start();
        API.BASE_URL = "http://127.0.0.1:" + object.getAddress().getPort() + "/";
        List<ArrayList<Radio>> lists = new ArrayList<>();
        // Each of the four list calls must still call back, with an empty list rather than no call
        // at all.
        API.getStations(app, lists::add, 0);
        API.searchStations(app, "rock", lists::add);
        API.categoryStations(app, "country", "Spain", 0, lists::add);
        API.getStations(app, "1", lists::add);
        // The supplier gives null until all four lists have arrived, so await keeps idling until
        // then.
        assertEquals("[[], [], [], []]", await(() -> lists.size() == 4 ? lists : null).toString());
        object.stop(0);
    }

    @Test
    public void apiErrorsCallNothing() throws Exception {
        AtomicReference<Radio> station = new AtomicReference<>();
        // An id the server does not know, followed by calls to an unusable URL: none of these may
        // call back.
        API.getStation(app, "99", station::set);
        API.BASE_URL = "no url";
        API.getStations(app, radios::set, 0);
        API.searchStations(app, "rock", radios::set);
        API.categoryStations(app, "country", "Spain", 0, radios::set);
        API.getStations(app, "1", radios::set);
        VALUES.db(app);
        API.getCategories(app, "country", categories::set);
        // Gives the background requests 300 ms to answer before the looper runs their callbacks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(station.get());
        assertNull(radios.get());
        assertNull(categories.get());
    }

    @Test
    public void noteHeardKeepsTwentyDistinctRadiosOldestFirst() throws Exception {
        // Adding 21 distinct radios drops radio 1, which leaves 2 to 21. Hearing 5 again then
        // changes nothing: it is neither added twice nor moved to the end, so 2 stays first and 21
        // stays last.
        for (int id = 1; id <= 21; id++)
            VALUES.NoteHeard(radio(id));
        VALUES.NoteHeard(radio(5));
        assertEquals(20, VALUES.lastHeard.size());
        assertEquals(radio(2), VALUES.lastHeard.get(0));
        assertEquals(radio(21), VALUES.lastHeard.get(19));
    }

    @Test
    public void playerPlaysRadioAndNotesIt() throws Exception {
        // Playing a second radio replaces the first as current, and both stay in the history in
        // the order they were played.
        RadioPlayer.instance(app).play(radio(1));
        RadioPlayer.instance(app).play(radio(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(radio(2), RadioPlayer.instance(app).getCurrentRadio());
        assertEquals(List.of(radio(1), radio(2)), VALUES.lastHeard);
    }

    @Test
    public void dbMadeOnFirstUse() {
        LocalDatabase db = VALUES.db(app);
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "favorites"));
        // A second call returns the same database instead of opening a new one.
        assertEquals(db, VALUES.db(app));
    }

    @Test
    public void shareRadio() throws Exception {
        // The share text takes the name of the radio that is currently playing.
        RadioPlayer.instance(app).play(radio(7));
        AppCompatActivity activity = activity();
        VALUES.ShareRadio(activity);
        // The started intent is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Online Radio", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I'm listening to Radio 7 on Online Radio: http://play.google.com/store/apps/details?id=com.example.radioapp",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareApp() {
        AppCompatActivity activity = activity();
        VALUES.ShareApp(activity);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.example.radioapp"));
    }

    @Test
    public void appInStore() {
        AppCompatActivity activity = activity();
        VALUES.appInStore(activity);
        // A market: link is tried first.
        assertEquals("market://details?id=com.example.radioapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appInStoreFallsBackToWebPage() {
        // A browser is registered only for the https page, and activity checks are turned on.
        // Starting the market: intent then fails for want of a handler, and appInStore falls back
        // to the web page.
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.example.radioapp");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(app).checkActivities(true);
        AppCompatActivity activity = activity();
        VALUES.appInStore(activity);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sleepTimerStopsPlayer() throws Exception {
        RadioPlayer.instance(app).play(radio(1));
        // 30 minutes gives a trigger at about now + 1,800,000 ms, within a 5 s tolerance. Firing
        // the alarm runs AlarmReceiver, which stops the player.
        VALUES.setAlarm(app, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30 * 60_000, alarm.getTriggerAtMs(), 5_000);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RadioPlayer.instance(app).getCurrentRadio());
    }

    @Test
    public void sleepTimerReplacedAndRemoved() {
        VALUES.setAlarm(app, 10);
        // The second timer replaces the first instead of adding to it, and RemoveAlarm cancels the
        // one that is left.
        VALUES.setAlarm(app, 30);
        assertEquals(1, alarms.getScheduledAlarms().size());
        VALUES.RemoveAlarm();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void rateDialogEveryFourthCallUntilRated() {
        AppCompatActivity activity = activity();
        // The first three calls show nothing and the fourth shows RateDialog. After its positive
        // button stores "rated", eight more calls, two full rounds of four, still show nothing.
        for (int call = 1; call <= 3; call++)
            VALUES.checkRateDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        VALUES.checkRateDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        RateDialog dialog = (RateDialog) activity.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SecurePreferences.getBooleanValue(activity, "rated", false));
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        for (int call = 1; call <= 8; call++)
            VALUES.checkRateDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void interstitialSkipsOneCallAfterAnAdFails() {
        // After each of three calls, this counts the "showing" logs, giving 1, 1 and 2. The first
        // call shows an ad, and the stub AdManager always fails. After that failure the second
        // call skips, and the third call shows again.
        List<Long> shown = new ArrayList<>();
        for (int call = 0; call < 3; call++) {
            VALUES.showIntersticialFrec();
            shown.add(ShadowLog.getLogsForTag("MAIN").stream().filter(log -> log.msg.equals("showIntersticialFrec: showing")).count());
        }
        assertEquals(List.of(1L, 1L, 2L), shown);
    }
}
