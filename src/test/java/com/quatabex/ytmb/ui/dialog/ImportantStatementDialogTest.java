/*
 * Checks the important-statement dialog shown after a first login: its title, text and button
 * labels. Agreeing closes it and stores the agreement in CacheHelper, and a later MainActivity on
 * the same login neither shows it again nor finishes.
 */
package com.quatabex.ytmb.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImportantStatementDialogTest {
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
    public void agreeingIsStoredAndTheStatementDoesNotComeBack() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // The dialog can show only after the login's loads answer, so its agree button is waited
        // for across all windows.
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.btn_agree) != null);
        assertEquals("重要声明", ((TextView) TestUtil.findInWindows(R.id.tv_title)).getText().toString());
        assertTrue(TestUtil.windowsText().contains("使用中获取的客户信息须依法保密，不得外传。"));
        assertEquals("不同意", ((TextView) TestUtil.findInWindows(R.id.btn_cancel)).getText().toString());
        TestUtil.findInWindows(R.id.btn_agree).performClick();
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.btn_agree) == null);
        assertTrue(CacheHelper.getInstance().getMajorImportant());

        // the next start of the main screen, with its own login and loads, asks no more
        main.finish();
        // The new MainActivity runs its own login and loads. Waiting for "1610" in the pf_view
        // panel shows they have answered, so the dialog's absence is checked only after it would
        // have appeared.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.View panel = again.findViewById(R.id.pf_view);
        com.quatabex.ytmb.ui.MainActivityTest.waitForText(panel, "1610");
        assertNull(TestUtil.findInWindows(R.id.btn_agree));
        assertFalse(again.isFinishing());
    }
}
