package com.quatabex.ytmb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.quatabex.ytmb.widget.SpinnerEditText;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Runs the app against the stand-in server: starts it in-process, points the app's HTTP clients
 * at it, and logs in through the login screen as a user does.
 */
public class StandInSession {

    public static StandInServer start() throws Exception {
        TestUtil.freshInstall();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StandInServer server = StandInServer.start();
        HttpHelper.redirectHostPort = server.address();
        return server;
    }

    public static void stop(StandInServer server) {
        // lets the answers still on their way reach the screens of this test, not the next one
        TestUtil.waitForAnswers();
        HttpHelper.redirectHostPort = null;
        server.stop();
    }

    /** Agrees to the privacy popup, fills the form and taps 登录. */
    public static void submit(LoginActivity login, String ytca, String userCode, String pwd) {
        if (TestUtil.findInWindows(R.id.tv_agree) != null) TestUtil.findInWindows(R.id.tv_agree).performClick();
        ((SpinnerEditText) login.findViewById(R.id.et_ytca)).setText(ytca);
        ((SpinnerEditText) login.findViewById(R.id.et_user_account)).setText(userCode);
        ((SpinnerEditText) login.findViewById(R.id.et_account_pwd)).setText(pwd);
        // ButterKnife lets a view take the next click only after the main looper has run
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in from the app's start and returns the main screen the login opens. */
    public static MainActivity login(String ytca, String userCode, String pwd) throws Exception {
        LoginActivity login = (LoginActivity) AppStartTest.launch();
        submit(login, ytca, userCode, pwd);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestUtil.waitForAnswers();
        return (MainActivity) activity;
    }
}
