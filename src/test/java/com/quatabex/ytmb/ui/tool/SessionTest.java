/*
 * Runs the session lifecycle for the signed-in user 1001. setUp starts the server and logs in
 * before each test, so every test begins signed in. expiredSession expires the session, checks
 * that ReLoginActivity started with its notice showing, and returns it. The re-login tests then
 * press that dialog's default positive or negative button. The logout test instead goes through
 * confirmLogout's dialog and waits for the cached user to clear.
 */
package com.quatabex.ytmb.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Re-login and logout after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        main = StandInSession.login("ytdemo", "1001", "123456");
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Calls logoutAndReLogin with code "518", the path the app takes when the session is lost. The
     * notice text is searched across all windows, so the dialog must already be up once the
     * activity's setup has run.
     */
    private ReLoginActivity expiredSession() {
        Navigator.logoutAndReLogin(main, "518", null);
        Intent intent = StandInSession.nextStarted();
        assertEquals(ReLoginActivity.class.getName(), intent.getComponent().getClassName());
        ReLoginActivity relogin = Robolectric.buildActivity(ReLoginActivity.class, intent).setup().get();
        assertTrue(TestUtil.windowsText().contains("与管理软件服务器连接中断，请重新登录。"));
        return relogin;
    }

    @Test
    public void reLoginSignsInAgain() {
        // The token is read before expiry so the test can show that re-login obtained a new one
        // instead of keeping the old one.
        String oldToken = CacheHelper.getInstance().getUserTokenStr();
        ReLoginActivity relogin = expiredSession();
        // The expiry path raises the login-miss flag, and a successful re-login must lower it
        // again.
        assertTrue(BusHelper.GetIsLoginMiss());

        TestUtil.findInWindows(R.id.md_buttonDefaultPositive).performClick();
        // Re-login completes asynchronously and the activity finishing marks its end, so the flags
        // and cache are only read after this wait.
        TestUtil.waitFor(relogin::isFinishing);
        assertFalse(BusHelper.GetIsLoginMiss());
        assertFalse(BusHelper.getReLoginIng());
        assertNotEquals(oldToken, CacheHelper.getInstance().getUserTokenStr());
        // The cached user name is refilled from the server's answer to the new login.
        assertEquals("张三", CacheHelper.getInstance().getEmsUserName());
    }

    @Test
    public void reLoginExitClearsTheSessionAndShowsLogin() {
        expiredSession();
        TestUtil.findInWindows(R.id.md_buttonDefaultNegative).performClick();
        // This is asserted without waiting, so the exit button clears the cached user within the
        // click itself.
        assertNull(CacheHelper.getInstance().getLoginUser());
        assertEquals(LoginActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutSignsOutOnTheServerAndClearsTheCache() {
        Navigator.confirmLogout(main);
        TestUtil.findInWindows(R.id.md_buttonDefaultPositive).performClick();
        // Logout goes to the server before clearing the cache, so the test waits for the cached
        // user to become null before checking the next screen.
        TestUtil.waitFor(() -> CacheHelper.getInstance().getLoginUser() == null);
        assertEquals(LoginActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
        // After logout the token reads as an empty string, not null.
        assertEquals("", CacheHelper.getInstance().getUserTokenStr());
    }
}
