/*
 * Robolectric tests for the web lookup services, with a loopback HttpServer on "/lookup" that
 * records each query string and always answers with the same JSON. Helpers create a WSService with
 * response parsers in a named store ("cis" or "mnp") and persist it, build lookup intents, and
 * find the newest broadcast with a given action. Tests drive the screens or call onHandleIntent
 * directly, since Robolectric records service starts without running them. They then check the
 * reply broadcast, the cache, the number of queries that reached the server and the notifications.
 * The captcha tests run a GCServer and type into the captcha screen the same value given to its
 * constructor.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.common.core.webservice.requests.ServiceRequester;
import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSResponseParser;
import app.core.main.webservices.model.WSService;
import app.core.main.webservices.model.WSServicesStorage;
import common.app.core.cis.db.CISCache;
import ru.lanlaren.acontactnext.cis.CISMainActivity;
import ru.lanlaren.acontactnext.cis.CIService;
import ru.lanlaren.acontactnext.mnp.MNPMainActivity;
import ru.lanlaren.acontactnext.mnp.MNPService;
import ru.lanlaren.acontactnext.webservices.activities.WSAddEditServiceActivity;
import ru.lanlaren.acontactnext.webservices.activities.WSCaptchaActivity;
import ru.lanlaren.acontactnext.webservices.activities.WSServicesListActivity;
import thirdparty.gc.GCServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lookups through CIService and MNPService against servers on 127.0.0.1, the service editor, the captcha. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    /**
     * The body of every /lookup answer; the regex and template parsers pull fields from it, and
     * the prefix parser returns it whole after its prefix.
     */
    static final String ANSWER = "{\"name\":\"Ivan Petrov\",\"nick\":\"Vanya\",\"operator\":\"Tele One\"}";

    Application app;
    HttpServer server;
    /**
     * Query strings in arrival order; its size counts the requests that reached the server, e.g.
     * it stays 1 when a repeated lookup is answered from the cache.
     */
    final List<String> queries = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lookup", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Recorded before answering, so the tests can check how the number was normalised.
                queries.add(exchange.getRequestURI().getQuery());
                byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The service fills %s with the number; "+7 912 345-67-89" reaches the server as
     * "n=79123456789", digits only.
     */
    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lookup?n=%s";
    }

    /**
     * Loads the service with this id from the store's WSSharedPrefs and overrides name, URL and
     * JSON settings in memory only; nothing is written until save.
     */
    WSService service(String store, int id, String name, String url, String jsonSettings) {
        WSService s = new WSService(app, store, WSSharedPrefs.getInstance(app, store, Context.MODE_PRIVATE), id).load();
        s.setName(name);
        s.setUrl(url);
        s.setJsonSettings(jsonSettings);
        return s;
    }

    /**
     * Appends a new parser to the service's list; the data item and data type are passed as raw
     * ints.
     */
    static WSResponseParser parser(WSService s, int dataItem, int dataType, String regex, String prefix) {
        WSResponseParser p = s.getResponseParsers().addNew();
        p.setDataItemId(dataItem);
        p.setDataType(dataType);
        p.setRegex(regex);
        p.setAnswerPrefix(prefix);
        return p;
    }

    /**
     * Parsers have their own save, so each is saved after the service itself.
     */
    static void save(WSService s) {
        s.save();
        for (WSResponseParser p : s.getResponseParsers().getItems()) p.save();
    }

    /**
     * The extras a caller supplies: the number, the requesting package, a fixed call id, and
     * internet marked available.
     */
    Intent lookup(Class<?> serviceClass, String number) {
        return new Intent(app, serviceClass).putExtra("number", number).putExtra("package", app.getPackageName())
                .putExtra("callid", "c1").putExtra("inetavailable", true);
    }

    /**
     * Scans from newest to oldest, so when several broadcasts share the action the latest reply is
     * returned; an AssertionError reports a missing one.
     */
    Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void callerIdLookupRunsEveryParserKindIntoTheReplyAndTheCache() {
        WSService s = service("cis", 1, "Local", url(), "");
        // Data items 1, 2 and 4 come back as display name, nickname and description: a template
        // with %s, a regex whose group captures the nick, and an empty regex with a prefix.
        parser(s, 1, 3, "{\"name\":\"%s\"}", "");
        parser(s, 2, 2, "\"nick\":\"([^\"]+)\"", "");
        parser(s, 4, 1, "", "Raw: ");
        save(s);

        // the test screen sends the number to CIService and shows the reply
        app.getSharedPreferences("cis", Context.MODE_PRIVATE).edit().putBoolean("service_allowed", true).commit();
        // Switches the connectivity check from ping to a socket probe aimed at this server's port,
        // so it succeeds without outside network.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_ping_command_for_check_internet", false)
                .putString("check_internet_host", "127.0.0.1").putString("check_internet_port", String.valueOf(server.getAddress().getPort())).commit();
        List<Runnable> background = new ArrayList<Runnable>();
        // AsyncTask work is collected rather than run, so the screen can be inspected before the
        // background step.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CISMainActivity screen = Robolectric.buildActivity(CISMainActivity.class).setup().get();
        screen.numberEdit.setText("+7 912 345-67-89");
        screen.onClick(null);
        // the tap returns at once: the connectivity probe, then the request, run after it in the background
        assertEquals(app.getString(R.string.executing_request), screen.resultText.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        // Runs the queued probe; idling the main looper then delivers its result, which starts
        // CIService.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(app).getNextStartedService();
        assertTrue(request.getBooleanExtra("inetavailable", false));
        // onHandleIntent is called directly on the captured intent, on the test thread.
        Robolectric.buildService(CIService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();

        Intent reply = lastBroadcast("ru.lanlaren.cisservice");
        assertEquals(app.getPackageName(), reply.getPackage());
        assertEquals("CISMainActivity", reply.getStringExtra("requester"));
        assertTrue(reply.getBooleanExtra("data_valid", false));
        assertEquals("Ivan Petrov", reply.getStringExtra("di_displayname"));
        assertEquals("Vanya", reply.getStringExtra("di_nickname"));
        assertEquals("Raw: " + ANSWER, reply.getStringExtra("di_description"));
        assertEquals("n=79123456789", queries.get(0));
        assertTrue(screen.resultText.getText().toString().startsWith("Name: Ivan Petrov\nNickname: Vanya"));

        // The first lookup leaves exactly one cache record, keyed by the normalised number.
        List<JSONObject> records = CISCache.getInstance(app).getRecords();
        assertEquals(1, records.size());
        assertEquals("79123456789", records.get(0).optString("number"));
        assertEquals("Ivan Petrov", records.get(0).optString("di_displayname"));

        // the same number again is answered from the cache
        request = lookup(CIService.class, "+7 912 345-67-89");
        Robolectric.buildService(CIService.class, request).create().get().onHandleIntent(request);
        reply = lastBroadcast("ru.lanlaren.cisservice");
        assertTrue(reply.getBooleanExtra("response_cashed", false));
        assertEquals("Vanya", reply.getStringExtra("di_nickname"));
        // Still one query: the repeat never reached the server.
        assertEquals(1, queries.size());
    }

    /** The caller-id screen's connectivity probe goes to the host and port set beside the service's settings. */
    @Test
    public void connectivityProbeGoesToTheHostAndPortOfTheSettings() throws Exception {
        // Enables the caller-id store before any lookup, as in the other caller-id tests.
        app.getSharedPreferences("cis", Context.MODE_PRIVATE).edit().putBoolean("service_allowed", true).commit();
        CoreScreensTest.bindDBService(app);
        // The preference setters persist to default SharedPreferences, which the probe reads when
        // the screen is tapped.
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("use_ping_command_for_check_internet")).setChecked(false);
        ((EditTextPreference) settings.findPreference("check_internet_host")).setText("127.0.0.1");
        EditTextPreference port = (EditTextPreference) settings.findPreference("check_internet_port");
        port.setText(String.valueOf(server.getAddress().getPort()));
        assertTrue(lookupGoesOutOnline());

        // Binding port 0 and closing again yields a port with no listener, so the probe fails and
        // the lookup goes out marked offline.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        port.setText(String.valueOf(closed.getLocalPort()));
        assertFalse(lookupGoesOutOnline());
    }

    private boolean lookupGoesOutOnline() {
        // Runs AsyncTask work inline, so the probe finishes inside onClick and one idle delivers
        // its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CISMainActivity screen = Robolectric.buildActivity(CISMainActivity.class).setup().get();
        screen.numberEdit.setText("+7 912 345-67-89");
        // Clears earlier starts so getNextStartedService returns this lookup's intent.
        shadowOf(app).clearStartedServices();
        screen.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Helper for the probe test: the inetavailable extra on the started service shows what the
        // probe decided.
        return shadowOf(app).getNextStartedService().getBooleanExtra("inetavailable", false);
    }

    @Test
    public void portabilityLookupRepliesAndTheDailyQuotaRefuses() {
        // Uses the "mnp" store, kept apart from the caller-id services in "cis".
        WSService s = service("mnp", 1, "Operators", url(), "");
        parser(s, 1, 2, "\"operator\":\"([^\"]+)\"", "");
        save(s);

        app.getSharedPreferences("mnp", Context.MODE_PRIVATE).edit().putBoolean("service_allowed", true).commit();
        MNPMainActivity screen = Robolectric.buildActivity(MNPMainActivity.class).setup().get();
        screen.numberInput.setText("+7 912 345-67-89");
        screen.onClick(null);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(MNPService.class.getName(), request.getComponent().getClassName());
        Robolectric.buildService(MNPService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = lastBroadcast("ru.lanlaren.mnpservice");
        // The protocol version is sent as a string extra, not an int.
        assertEquals("3", reply.getStringExtra("protocol_version"));
        assertTrue(reply.getBooleanExtra("data_valid", false));
        assertEquals("Tele One", reply.getStringExtra("di_operator"));
        assertEquals("Operator: Tele One", screen.resultView.getText().toString());

        // 10000 lookups already made today: no request goes out and the reply carries no data
        app.getSharedPreferences("mnp", Context.MODE_PRIVATE).edit()
                .putString("last_date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))
                .putLong("last_count", 10000).commit();
        // Reuses the first request intent, so only the quota differs from the successful lookup.
        Robolectric.buildService(MNPService.class, request).create().get().onHandleIntent(request);
        reply = lastBroadcast("ru.lanlaren.mnpservice");
        assertFalse(reply.getBooleanExtra("data_valid", true));
        // The refused lookup sent no request: the count is unchanged from the first lookup.
        assertEquals(1, queries.size());
    }

    /** Opens the editor the list started, lets fill change it, saves it and hands the result back to the list. */
    void edit(WSServicesListActivity list, String name, String url) {
        // Takes the next for-result start recorded on the list, so it must follow the call that
        // opened the editor.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        WSAddEditServiceActivity editor = Robolectric.buildActivity(WSAddEditServiceActivity.class, started.intent).setup().get();
        editor.nameLayout.getEditText().setText(name);
        editor.urlLayout.getEditText().setText(url);
        // A new service has no parsers, so one is added through the button; an edited service
        // keeps its own.
        if (editor.responseParsersLayout.getChildCount() == 0) editor.floatingActionButton.performClick();
        editor.saveService();
        // The editor's result code is handed back with no data intent.
        shadowOf(list).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
    }

    static List<String> names(List<WSService> services) {
        List<String> names = new ArrayList<String>();
        for (WSService s : services) names.add(s.getName());
        return names;
    }

    @Test
    public void serviceEditorAddsEditsReordersExportsAndImports() throws Exception {
        // The list reads which store to show from the ws_shared_prefs_name extra.
        WSServicesListActivity list = Robolectric.buildActivity(WSServicesListActivity.class,
                new Intent(app, WSServicesListActivity.class).putExtra("ws_shared_prefs_name", "cis")).setup().get();
        list.onAddServiceButtonClick(null);
        edit(list, "First", url());
        list.onAddServiceButtonClick(null);
        edit(list, "Second", url());
        assertEquals("[First, Second]", names(list.servicesStorage.services).toString());
        assertEquals(2, list.servicesAdapter.getCount());

        WSService first = list.servicesAdapter.getItem(0);
        list.startAddEditActivity2(first.ID, first.Position, false);
        edit(list, "First edited", url());
        assertEquals("First edited", list.servicesAdapter.getItem(0).getName());

        // drag the first row below the second
        list.servicesAdapter.onItemDrop(list.servicesList, null, 0, 1, true, 0);
        assertEquals("[Second, First edited]", names(new WSServicesStorage(app, "cis", null).getServices()).toString());

        // export the second service to a file, then import it as a new one
        File file = new File(app.getFilesDir(), "service.xml");
        WSService second = list.servicesAdapter.getItem(0);
        list.startAddEditActivity2(second.ID, second.Position, false);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        WSAddEditServiceActivity editor = Robolectric.buildActivity(WSAddEditServiceActivity.class, started.intent).setup().get();
        // The file-choice result is delivered straight to the editor with the file URI as data;
        // the file must then be non-empty.
        editor.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(file.length() > 0);

        // The list's own file-choice result with the same file imports it, appended at the end
        // with a new ID, the same URL and its single parser.
        list.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        List<WSService> stored = new WSServicesStorage(app, "cis", null).getServices();
        assertEquals("[Second, First edited, Second]", names(stored).toString());
        WSService imported = stored.get(2);
        assertTrue(imported.ID != second.ID);
        assertEquals(url(), imported.getUrl());
        assertEquals(1, imported.getResponseParsers().getItems().size());
    }

    /** Two protected services that ask for a captcha at once each keep a notification that opens their own captcha. */
    @Test
    public void eachServiceAskingForACaptchaKeepsItsNotification() throws Exception {
        // Started per test and stopped in finally, so a failing assertion does not leave it
        // running.
        GCServer gc = new GCServer("4321").start();
        try {
            for (int id = 1; id <= 2; id++) {
                // Services 1 and 2 both use the GCServer's search template, and their JSON
                // settings name its base URL and API path.
                WSService s = service("cis", id, "Protected " + id, gc.getSearchUrlTemplate(),
                        "{\"gc\":{\"baseUrl\":\"" + gc.getBaseUrl() + "\",\"apiPath\":\"" + gc.apiPath + "\"}}");
                parser(s, 1, 3, "{\"name\":\"%s\"}", "");
                save(s);
            }
            Intent request = lookup(CIService.class, "+79123456789").putExtra("forcerequest", true);
            Robolectric.buildService(CIService.class, request).create().get().onHandleIntent(request);

            List<Integer> opened = new ArrayList<Integer>();
            // Every posted notification's content intent carries a cr_osli_id extra; they are
            // sorted because posting order is not fixed.
            for (Notification captcha : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
                opened.add(shadowOf(captcha.contentIntent).getSavedIntent().getIntExtra("cr_osli_id", -1));
            Collections.sort(opened);
            assertEquals("[1, 2]", opened.toString());
        } finally {
            gc.stop();
        }
    }

    @Test
    public void answeredCaptchaUnlocksTheRequest() throws Exception {
        GCServer gc = new GCServer("4321").start();
        try {
            // The body served for this number once the captcha has been solved.
            gc.answers.put("79123456789", "{\"name\":\"Hidden Caller\"}");
            WSService s = service("cis", 1, "Protected", gc.getSearchUrlTemplate(),
                    "{\"gc\":{\"baseUrl\":\"" + gc.getBaseUrl() + "\",\"apiPath\":\"" + gc.apiPath + "\"}}");
            parser(s, 1, 3, "{\"name\":\"%s\"}", "");
            save(s);

            Intent request = lookup(CIService.class, "+79123456789").putExtra("forcerequest", true);
            Robolectric.buildService(CIService.class, request).create().get().onHandleIntent(request);
            Intent reply = lastBroadcast("ru.lanlaren.cisservice");
            assertTrue(reply.getBooleanExtra("captcharequest", false));
            assertFalse(reply.getBooleanExtra("data_valid", true));
            // The first request leaves the service locked, with a captcha notification filed under
            // its id.
            assertTrue(ServiceRequester.isLocked(s));

            Notification captcha = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(ServiceRequester.CAPTCHA_NOTIFICATION_TAG, s.getId());
            assertNotNull(captcha);
            Intent open = shadowOf(captcha.contentIntent).getSavedIntent();
            WSCaptchaActivity activity = Robolectric.buildActivity(WSCaptchaActivity.class, open).setup().get();
            assertFalse(activity.isFinishing());
            activity.captchaInput.setText("4321");
            activity.onSendCaptchaValue(null);
            // Sending the captcha completes off the main thread, so this polls up to 100 times at
            // 50 ms, about five seconds, idling the main looper each time so posted results run.
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            assertFalse(ServiceRequester.isLocked(s));

            // the request is sent again and now gets its answer
            Intent resent = shadowOf(app).getNextStartedService();
            assertEquals(CIService.class.getName(), resent.getComponent().getClassName());
            Robolectric.buildService(CIService.class, resent).create().get().onHandleIntent(resent);
            reply = lastBroadcast("ru.lanlaren.cisservice");
            assertTrue(reply.getBooleanExtra("data_valid", false));
            assertEquals("Hidden Caller", reply.getStringExtra("di_displayname"));
        } finally {
            gc.stop();
        }
    }
}
