/*
 * Tests MainActivity after a StandInSession login. It covers the header title and tabs, the plus
 * menu's entries, and how onNewIntent routes tab switches, pushes and IM notifications. It also
 * covers tabs that the enterprise's TabIsDisplay settings hide, and how the screen behaves once
 * the stored login form is gone. The static helpers find shown text in view trees, wait while the
 * looper clock moves, and read or tap the plus menu in whatever window holds it; other tests reuse
 * them. Navigator only starts an intent, so each test takes it from StandInSession.nextStarted()
 * and passes it to onNewIntent itself.
 */
package com.quatabex.ytmb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.ui.im.IMActivity;
import com.quatabex.ytmb.ui.main.UpcomingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** The first shown view under root whose text is the given one. */
    public static View findText(View root, String text) {
        // A hidden or gone view is skipped with its whole subtree, so a visible child under it is
        // never returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the whole text counts; the search is depth-first, so the first
        // match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits while the clock moves on too, so that the frames that lay out new rows are drawn. */
    public static void settle(TestUtil.Condition condition) {
        TestUtil.waitFor(() -> {
            // Unlike the plain idle in TestUtil.waitFor, each round moves the main looper clock on
            // by 20 ms, so delayed posts such as frame callbacks get to run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.done();
        });
    }

    /** Waits for the text to show under root and returns its view. */
    public static View waitForText(View root, String text) {
        View[] found = new View[1];
        // The one-element array carries the found view out of the lambda, which may only read
        // effectively final locals.
        settle(() -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    /** The texts of the open plus menu's entries. */
    public static String menuText() {
        // The menu lives in its own popup window, so it is looked up across all windows rather
        // than in the activity's view tree.
        android.widget.ListView list = (android.widget.ListView) TestUtil.findInWindows(R.id.list_view);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            text.append(((com.quatabex.ytmb.model.ytmb.FunctionItem) list.getAdapter().getItem(i)).getFinalName()).append('\n');
        return text.toString();
    }

    /** Taps the open plus menu's entry of that name. */
    public static void clickMenu(String name) {
        android.widget.ListView list = (android.widget.ListView) TestUtil.findInWindows(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.quatabex.ytmb.model.ytmb.FunctionItem) list.getAdapter().getItem(i)).getFinalName())) {
                // performItemClick goes through the list's item-click listener, as a tap on that
                // row would.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void tabsHeaderMenuAndIntentRouting() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // Waiting on the title makes sure the login's loads have reached the header before the
        // tabs are used.
        TestUtil.waitFor(() -> "印特演示".equals(((TextView) main.findViewById(R.id.tv_main_title)).getText().toString()));
        ViewPager pager = main.findViewById(R.id.vp_main);
        main.findViewById(R.id.tv_tab_ems).performClick();
        assertTrue(main.findViewById(R.id.tv_tab_ems).isSelected());

        // the plus menu lists the user's plus tools
        main.findViewById(R.id.tv_main_menu).performClick();
        // the tools come from the server a moment after the cached title
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.list_view) instanceof android.widget.ListView && !menuText().isEmpty());
        // Entries are expected in this order, each ended by the newline menuText adds.
        assertEquals("扫一扫\n消息\n功能布局\n我的二维码\n", menuText());

        // a tab switch asked from elsewhere (the web bridge) reaches the running main screen
        Navigator.openMainTab(main, MainActivity.TAB_BYW);
        main.onNewIntent(StandInSession.nextStarted());
        assertEquals(MainActivity.TAB_BYW, pager.getCurrentItem());

        // a push opens its to-do type
        PushPenetrateMsg push = new PushPenetrateMsg();
        push.Model = "派件";
        Navigator.openMainFromPush(main, push);
        // The first start is the main screen itself; the push's routing then shows as a second
        // start, to the to-do screen.
        main.onNewIntent(StandInSession.nextStarted());
        Intent upcoming = StandInSession.nextStarted();
        assertEquals(UpcomingActivity.class.getName(), upcoming.getComponent().getClassName());
        assertEquals("派件", upcoming.getStringExtra("Basic_Type"));
        assertEquals(MainActivity.TAB_HOME, pager.getCurrentItem());

        // the IM notification opens the chats
        Intent im = new Intent(main, MainActivity.class).putExtra("notify_action", "notify_action_im_msg")
                .putExtra("targetId", "rc-1002");
        // This intent skips Navigator and goes straight to onNewIntent, so only its notify_action
        // and targetId drive the routing.
        main.onNewIntent(im);
        assertEquals(IMActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tabsTheEnterpriseDoesNotShowAreHiddenAndNotSwitchedTo() throws Exception {
        // The server data is changed before logging in, so the first loads already see the NBS tab
        // switched off.
        JSONObject tabs = server.data("standin-main.json").getJSONObject("enterprises").getJSONObject("ytdemo").getJSONObject("TabIsDisplay");
        tabs.put("NBSIsDisplay", false);
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        TestUtil.waitFor(() -> main.findViewById(R.id.tv_tab_nbs).getVisibility() == View.GONE);
        // The BYW tab is expected gone as well, though this test changes no setting for it.
        assertEquals(View.GONE, main.findViewById(R.id.tv_tab_byw).getVisibility());

        Navigator.openMainTab(main, MainActivity.TAB_NBS);
        main.onNewIntent(StandInSession.nextStarted());
        assertEquals(MainActivity.TAB_HOME, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void withoutTheStoredLoginTheMainScreenStillBuildsAndAsksToLogInAgain() throws Exception {
        MainActivity first = StandInSession.login("ytdemo", "1001", "123456");
        // Finishing the first screen lets a second MainActivity be built on the same stored login
        // user, this time without its login form.
        first.finish();
        // the presenter finds no login form while the screen is still being built
        com.quatabex.ytmb.db.CacheHelper.getInstance().setLoginMsg(null);
        // setup() runs create through resume, so the missing form is met during the screen's first
        // loads.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("登录信息为空，请重新登录"));
        // The title still fills in, which shows the screen finished building despite the missing
        // form.
        assertEquals("印特演示", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());

        // Pressing the dialog's positive button starts the logout, which must end on LoginActivity
        // with no stored user.
        TestUtil.findInWindows(R.id.md_buttonDefaultPositive).performClick();
        while (!StandInSession.nextStarted().getComponent().getClassName().endsWith("LoginActivity")) {
            // activities the logout finishes may start first
        }
        assertEquals(null, com.quatabex.ytmb.db.CacheHelper.getInstance().getLoginUser());
    }
}
