/*
 * Boots the app under Robolectric and follows its chain of started activities to the screen a user
 * would see. launch builds the launcher activity, then drains each intent the shadow application
 * records, building them in turn until none remain; screenshot draws that final window into a PNG.
 * Each test starts from TestUtil.freshInstall, and whether the chain ends on the login screen or
 * the main screen depends on whether a login user is cached before launch.
 */
package com.quatabex.ytmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quatabex.ytmb.base.BaseApplication;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.StandInServer;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the manifest's Application, then its launcher activity, then
 * every activity the code starts, until it settles. {@link #startApp()} is also the README's start
 * command; it saves the screen it lands on to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity is found through the package manager, as a home screen
        // would find it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        Intent next;
        // Robolectric records started activities instead of running them; each is built here, its
        // setup may start more, so the loop runs until the queue is empty and returns the last one
        // built.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Only explicit intents can be followed: the activity class comes from the component name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs posted messages, so anything the activity starts from a Handler is recorded before
        // the caller asks for the next intent.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Takes the decor view's current size, which this config sets: 360 x 640 dp at xhdpi gives
        // a 720 x 1280 px bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The test fails if PNG encoding reports failure.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        return out;
    }

    @Before
    public void signedOut() {
        TestUtil.freshInstall();
    }

    @Test
    public void startApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The server is stopped in finally, so a failed assertion does not leave it running or the
        // app's HTTP redirect in place.
        StandInServer server = StandInSession.start();
        try {
            Activity landed = launch();
            assertEquals(LoginActivity.class, landed.getClass());
            System.out.println("landed on " + landed.getClass().getName() + ", screen saved to " + screenshot(landed)
                    + "; the app's requests go to the stand-in server at " + server.address());
        } finally {
            StandInSession.stop(server);
        }
    }

    @Test
    public void startsMainWithSavedToken() throws Exception {
        LoginUser user = new LoginUser();
        user.Token = "saved-token";
        user.EMSUser = new EMSUser();
        // With a cached login user holding a token, the app skips the login screen and the chain
        // ends on the main screen.
        user.EMSUser.EMSUID = 57;
        user.EMSUser.UserName = "张三";
        CacheHelper.getInstance().setLoginUser(user);
        Activity landed = launch();
        assertEquals(MainActivity.class, landed.getClass());
        assertNotNull(landed.findViewById(R.id.vp_main));
    }
}
