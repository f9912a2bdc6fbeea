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
}
