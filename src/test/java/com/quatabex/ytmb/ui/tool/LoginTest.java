package com.quatabex.ytmb.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quatabex.ytmb.widget.SpinnerEditText;

import com.quatabex.ytmb.AppStartTest;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    @Test
    public void loginOpensMainWithTheUserCachedAndRemembersTheForm() throws Exception {
        LoginActivity login = (LoginActivity) AppStartTest.launch();
        // refusing the privacy popup stores nothing: the login asks again
        TestUtil.findInWindows(R.id.tv_refuse).performClick();
        ((SpinnerEditText) login.findViewById(R.id.et_ytca)).setText("ytdemo");
        // With the privacy notice still unread, pressing login brings the popup back instead of
        // signing in.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(TestUtil.findInWindows(R.id.tv_agree).isShown());
        assertEquals(false, CacheHelper.getInstance().getPrivacyReadStatus());

        // Remember-password is ticked before submitting, so the password is kept for the next
        // launch.
        login.findViewById(R.id.cb_remember_pwd).performClick();
        StandInSession.submit(login, "ytdemo", "1001", "123456");
        assertEquals(MainActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
        assertEquals("张三", CacheHelper.getInstance().getEmsUserName());
        assertEquals("1001", CacheHelper.getInstance().getLoginMsg().userCode);

        // the next login screen offers what was typed
        CacheHelper.getInstance().setLoginUser(null);
        LoginActivity again = (LoginActivity) AppStartTest.launch();
        // The saved fields are filled asynchronously, so the password is polled for.
        TestUtil.waitFor(() -> "123456".equals(((SpinnerEditText) again.findViewById(R.id.et_account_pwd)).getText().toString()));
        assertEquals("ytdemo", ((SpinnerEditText) again.findViewById(R.id.et_ytca)).getText().toString());
        assertEquals("1001", ((SpinnerEditText) again.findViewById(R.id.et_user_account)).getText().toString());
    }

    @Test
    public void anotherEnterprisesUserOfTheSameCodeSignsInToArkAndItsEms() throws Exception {
        StandInSession.login("ytdemo2", "1001", "246810");
        assertEquals("赵六", CacheHelper.getInstance().getEmsUserName());
        // The EMS session is cached later than the user name, so it is polled for.
        TestUtil.waitFor(() -> CacheHelper.getInstance().getEmsUserSession() != null);
        assertEquals("赵六", CacheHelper.getInstance().getEmsUserSession().User.Name);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldIsRefused() throws Exception {
        LoginActivity login = (LoginActivity) AppStartTest.launch();
        StandInSession.submit(login, "ytdemo", "1001", "wrong");
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("用户编号或密码错误"));
        assertNull(CacheHelper.getInstance().getLoginUser());
        // A failed login starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((SpinnerEditText) login.findViewById(R.id.et_user_account)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // An empty user code is refused with a toast.
        assertEquals("用户编号不能为空", TestUtil.latestToast());
    }
}
