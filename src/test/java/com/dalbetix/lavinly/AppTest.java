package com.dalbetix.lavinly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.dalbetix.lavinly.base.Config;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import com.dalbetix.lavinly.activities.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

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
    protected StubServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetStatics();
        server = StubServer.start(Integer.getInteger("lavinly.server.port", 0));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalbetix.lavinly.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalbetix.lavinly.com.squareup.picasso");
        Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new OkHttp3Downloader(server.client())).build());
        AndroidNetworking.initialize(app, server.client());
    }

    @After
    public void stopHost() throws Exception {
        idle();
        server.stop();
        resetStatics();
    }

    private static void resetStatics() throws Exception {
        FirebaseApp.clearInstancesForTest();
        setStatic(Picasso.class, "singleton", null);
        setStatic(Config.class, "sharedPreferencesDatabase", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until no request is under way and nothing is left to run. */
    protected void idle() {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (server.client().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (server.client().dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still under way");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity the given one started last, as Android would. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the snackbar shown last in the activity's window. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Posts a form to the replacement server, as a second device would; the reply's JSON. */
    protected JSONObject post(String api, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://app.example/web/Api/" + api).post(form.build()).build();
        try (Response response = server.client().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Registers an account of the type ("1" consultant, "2" company) and verifies its mobile. */
    protected JSONObject account(String type, String mobile, String name, String password) throws Exception {
        post("User/register", "user_contact", mobile, "user_name", name, "user_email", name.replace(' ', '.') + "@mail.test",
                "user_password", password, "user_type", type, "fcm_id", "");
        return post("User/verify_otp", "user_contact", mobile, "otp", server.otpFor(mobile), "fcm_id", "");
    }

    /** Signs in through the sign-in form; the screen that opens next. */
    protected Activity signIn(String mobile, String password) throws Exception {
        Activity login = start(LoginActivity.class);
        type(login, R.id.et_sign_in_mobile_number, mobile);
        type(login, R.id.et_sign_in_password, password);
        click(login, R.id.llSignBtn);
        return next(login);
    }
}
