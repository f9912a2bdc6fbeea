/*
 * Gives every app test a fresh host: its own StubServer, with Picasso and AndroidNetworking built
 * on that server's client, and at teardown a wait for pending work, a stopped server and cleared
 * static singletons. Screen helpers drive activities and dialogs through Robolectric and end with
 * idle, so assertions see the state after every reply and main-looper task. Server helpers post
 * forms through the same client, acting as other devices, to create accounts, profiles,
 * discussions and applications that the screens then load. Tests usually set up data on the
 * server, then call signIn or start, then type and click, then read texts, toasts or snackbars.
 */
package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.dalbetix.lavinly.base.Config;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import com.dalbetix.lavinly.activities.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import stubserver.StubServer;

/**
 * Does the host's part that Robolectric leaves out (the manifest's content providers for Firebase
 * and Picasso), starts the replacement server for each test and points the app's networking and
 * Picasso at it, and resets the statics that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced in every startHost; its client is shared by Picasso, AndroidNetworking and post, so
     * idle can count all of their calls through one dispatcher.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing before setup as well as after means a Picasso singleton left by earlier code
        // cannot make setSingletonInstance below throw, since Picasso accepts a singleton only
        // once.
        resetStatics();
        // The lavinly.server.port system property can fix the port; when it is unset, 0 is passed.
        server = StubServer.start(Integer.getInteger("lavinly.server.port", 0));
        // Robolectric does not run the manifest's providers, so they are created by hand with
        // their authorities; FirebaseInitProvider initializes the default FirebaseApp and
        // PicassoProvider hands Picasso its context.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalbetix.lavinly.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalbetix.lavinly.com.squareup.picasso");
        // This runs after resetStatics has nulled the singleton; the OkHttp3Downloader makes image
        // loads go through the server's client.
        Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new OkHttp3Downloader(server.client())).build());
        AndroidNetworking.initialize(app, server.client());
    }

    @After
    public void stopHost() throws Exception {
        // Idling first lets requests and posted callbacks a test left running finish before the
        // server stops.
        idle();
        server.stop();
        resetStatics();
    }

    private static void resetStatics() {
        FirebaseApp.clearInstancesForTest();
        Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        // The field is nulled before shutdown because Picasso refuses to shut down the instance
        // that is still its singleton.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        if (picasso != null) {
            picasso.shutdown();
        }
        // Config's static sharedPreferencesDatabase would otherwise carry over into the next test.
        ReflectionHelpers.setStaticField(Config.class, "sharedPreferencesDatabase", null);
    }

    /**
     * Moves the clock 100 ms, then runs the main looper until no request is under way and nothing is left to run;
     * the clock stands still while the server answers and other threads post.
     */
    protected void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // This 10 s wall-clock deadline bounds only the wait for network calls; the looper's own
        // clock is Robolectric's and does not move here.
        long end = System.currentTimeMillis() + 10_000;
        // The single 100 ms step runs main-thread work posted with a short delay, which a plain
        // idle would leave queued.
        main.idleFor(Duration.ofMillis(100));
        do {
            // Replies arrive on OkHttp's threads, so the test thread yields until the dispatcher
            // has no running calls; this includes synchronous post calls.
            while (server.client().dispatcher().runningCallsCount() > 0) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("requests still under way");
                }
                Thread.yield();
            }
            // Runs only tasks already due. The outer loop repeats because a task run here may
            // start a new request, or a reply may post while this runs: a click whose reply
            // callback starts a second request takes two passes.
            main.idle();
        } while (server.client().dispatcher().runningCallsCount() > 0 || !main.isIdle());
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; idle then lets its
        // first loads finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity the given one started last, as Android would. */
    protected Activity next(Activity from) throws Exception {
        // Robolectric removes the intent it returns, so each started activity is taken once and a
        // second call returns an older one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Sets the text directly, without key events; the view's text watchers still see the change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        // A snackbar still up would hold back one shown by this click, and snackbar() would then
        // read the old one.
        letSnackbarGo();
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected void click(Dialog dialog, int id) {
        letSnackbarGo();
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view under the parent (a list row, a dialog's window). */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the newest snackbar in the activity's window. */
    protected static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }

    protected static String snackbar(Dialog dialog) {
        return snackbar(dialog.getWindow().getDecorView());
    }

    /** The text of the newest snackbar under the view, or null. */
    private static String snackbar(View view) {
        String found = null;
        // Depth-first search in which each match later in child order replaces an earlier one, so
        // when two snackbars sit under one parent the last child wins; returns null when none is
        // found.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    /** Lets a snackbar still up time out: Material holds the next only weakly while it waits, and a GC would drop it. */
    private static void letSnackbarGo() {
        Object manager = ReflectionHelpers.callStaticMethod(AppTest.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager", "getInstance");
        // Steps the main looper's clock by at most 10 times 500 ms, 5 s in all, stopping as soon
        // as SnackbarManager no longer has a currentSnackbar.
        for (int i = 0; i < 10 && ReflectionHelpers.getField(manager, "currentSnackbar") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Saves a profile editor through its menu's Save; the snackbar it shows. */
    protected String save(Activity editor) {
        letSnackbarGo();
        // clickMenuItem dispatches to the editor's onOptionsItemSelected, the same as a tap on the
        // toolbar item.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idle();
        return snackbar(editor);
    }

    /** Hands the finished child's result to the screen that started it, as Android does. */
    protected void returnTo(Activity parent, Activity child) {
        // The child's own intent is passed as the request so that Robolectric matches it to the
        // request code the parent started it with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Taps the image view that starts the cropper stand-in, answers its ACTION_GET_CONTENT with a new 6x4 PNG
     * and hands the cropper's result back to the screen; the bytes of the picked file.
     */
    protected byte[] pickImage(Activity screen, int imageId) throws Exception {
        click(screen, imageId);
        Activity cropper = next(screen);
        // The cropper's content request is taken from its started activities, so its request code
        // matches in receiveResult below.
        Intent getContent = shadowOf(cropper).getNextStartedActivity();
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 6x4 ARGB bitmap; the PNG quality argument has no effect because PNG is
            // lossless.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is the picker's answer; returnTo then hands the cropper's own result to the
        // screen.
        shadowOf(cropper).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        returnTo(screen, cropper);
        // The bytes are read back so callers can compare them with what the server stored.
        return Files.readAllBytes(png.toPath());
    }

    /** Taps an item of the main screen's bottom bar; the main screen. */
    protected Activity bottomBarItem(Activity main, int item) {
        click(main, item);
        return main;
    }

    protected static Menu drawerMenu(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navView)).getMenu();
    }

    /** Picks an item of the main screen's drawer (hidden ones too, as the menu dispatches them); the main screen. */
    protected Activity drawerItem(Activity main, int item) {
        letSnackbarGo();
        // performIdentifierAction runs the item's action even when the item is hidden, which a tap
        // could not do; flag 0 means no extra behaviour.
        drawerMenu(main).performIdentifierAction(item, 0);
        idle();
        return main;
    }

    /** Posts a form to the replacement server, as a second device would; the reply's JSON. */
    protected JSONObject post(String api, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments are key, value pairs; an odd count leaves the last key without a value and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://app.example/web/Api/" + api).post(form.build()).build();
        // The call runs synchronously on the test thread; a reply body that is not a JSON object
        // throws JSONException.
        try (Response response = server.client().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Registers an account of the type ("1" consultant, "2" company) and verifies its mobile. */
    protected JSONObject account(String type, String mobile, String name, String password) throws Exception {
        post("User/register", "user_contact", mobile, "user_name", name, "user_email", name.replace(' ', '.') + "@mail.test",
                "user_password", password, "user_type", type, "fcm_id", "");
        // The server supplies the code it issued for this mobile, so verification succeeds without
        // an SMS.
        return post("User/verify_otp", "user_contact", mobile, "otp", server.otpFor(mobile), "fcm_id", "");
    }

    /** Signs in straight at the server, as another device would; the reply (user_status, profile_data, work_experience). */
    protected JSONObject authentication(String mobile, String password) throws Exception {
        return post("User/authentication", "user_name", mobile, "user_password", password, "fcm_id", "");
    }

    protected String userId(String mobile, String password) throws Exception {
        return authentication(mobile, password).getJSONObject("profile_data").getString("admin_users_id");
    }

    /**
     * A verified account of the type whose profile (its name and the fields given) was saved from another device,
     * so the main screen's items lead on; its user id.
     */
    protected String accountWithProfile(String type, String mobile, String name, String password, String... profileFields)
            throws Exception {
        account(type, mobile, name, password);
        String id = userId(mobile, password);
        // Only "1" picks the consultant field and endpoint; any other type is handled as a
        // company.
        boolean consultant = type.equals("1");
        List<String> form = new ArrayList<>(Arrays.asList("user_id", id, consultant ? "consultant_name" : "company_name", name));
        form.addAll(Arrays.asList(profileFields));
        // Asserting result "1" makes a rejected profile fail the test here rather than at a later
        // screen.
        assertEquals("1", post(consultant ? "PostApi/consultant_profile" : "PostApi/company_profile", form.toArray(new String[0]))
                .getString("result"));
        return id;
    }

    /** The company's discussions, newest first. */
    protected JSONArray discussions(String company) throws Exception {
        return post("GetApi/company_discussion_details", "user_id", company).getJSONArray("discussion_list");
    }

    /** The company files a discussion with the fields given, as from its own device; its id. */
    protected String postDiscussion(String company, String... fields) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("user_id", company));
        form.addAll(Arrays.asList(fields));
        assertEquals("1", post("PostApi/company_start_discussion", form.toArray(new String[0])).getString("result"));
        // Depends on the newest-first order: index 0 is the discussion just filed.
        return discussions(company).getJSONObject(0).getString("discussion_id");
    }

    /** The applications to the company's discussion. */
    protected JSONArray applications(String company, String discussion) throws Exception {
        return post("GetApi/company_discussion_responses", "user_id", company, "discussion_id", discussion)
                .getJSONArray("discussion_list");
    }

    /** The consultant applies for the discussion, as from their own device. */
    protected void applyToDiscussion(String consultant, String discussion) throws Exception {
        assertEquals("1", post("PostApi/consultant_apply_for_discussion", "user_id", consultant, "fcm_id", "",
                "discussion_id", discussion).getString("result"));
    }

    /** The company accepts ("1") or rejects ("2") the first application to its discussion, as from its own device; its id. */
    protected String answerApplication(String company, String discussion, String status) throws Exception {
        JSONArray list = discussions(company);
        String companyProfile = null;
        // The confirm call needs the discussion's companies_id, which only the discussion list
        // carries; the loop does not break, so the last matching entry is used.
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("discussion_id").equals(discussion)) {
                companyProfile = list.getJSONObject(i).getString("companies_id");
            }
        }
        // Only the first application is answered; the confirm reply is not checked.
        String application = applications(company, discussion).getJSONObject(0).getString("discussion_responce_id");
        post("PostApi/company_confirm_consultant_application", "company_id", companyProfile, "discussion_responce_id", application,
                "discussion_request_status", status);
        return application;
    }

    /** Signs in through the sign-in form; the screen that opens next. */
    protected Activity signIn(String mobile, String password) throws Exception {
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_sign_in_mobile_number, mobile);
        type(login, R.id.et_sign_in_password, password);
        click(login, R.id.llSignBtn);
        // The screen signing in opens depends on the account's state on the server.
        return next(login);
    }
}
