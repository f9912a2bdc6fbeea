/*
 * Launches SplashScreenActivity on a fixed 360x640dp xhdpi screen with native graphics, follows
 * each started activity through next, and writes a PNG of every screen it reaches. The second
 * launch relies on the introduction having been finished earlier in the same test.
 */
package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalbetix.lavinly.activities.LoginActivity;
import com.dalbetix.lavinly.activities.SplashScreenActivity;
import com.dalbetix.lavinly.activities.appIntro.AppIntroductionActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): launches the app as Android does, goes on to the introduction and the
 * sign-in screen, and saves a screenshot of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheIntroductionOnTheFirstStartAndSignInAfterIt() throws Exception {
        Activity splash = start(SplashScreenActivity.class);
        screenshot(splash, "1-splash");
        Activity intro = next(splash);
        assertEquals(AppIntroductionActivity.class, intro.getClass());
        screenshot(intro, "2-introduction");
        click(intro, R.id.btnGetStartedAppIntroduction);
        Activity login = next(intro);
        assertEquals(LoginActivity.class, login.getClass());
        screenshot(login, "3-sign-in");

        // Runs after the introduction's button was pressed above, so the splash now leads straight
        // to LoginActivity, and these steps cannot be split into separate tests.
        assertEquals(LoginActivity.class, next(start(SplashScreenActivity.class)).getClass());
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, 720 by 1280 pixels at 360dp by 640dp xhdpi. A view
        // not yet laid out has zero size, and createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; mkdirs creates target/screens when it is
        // missing, and an existing file of the same name is overwritten.
        File png = new File(System.getProperty("user.dir"), "target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect. compress returns false when
            // writing fails, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
