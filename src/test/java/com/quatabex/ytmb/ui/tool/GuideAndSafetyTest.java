/*
 * Robolectric tests for two screens the main screen launches: the business guide and the
 * fingerprint safety check on return from the background. Both start from the real launch path,
 * submit the login form and build each following activity from the intent nextStarted returns.
 */
package com.quatabex.ytmb.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quatabex.ytmb.AppStartTest;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuideAndSafetyTest {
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
    public void businessGuideShowsItsImageAndItsButtonOpensTheGuidePage() throws Exception {
        LoginActivity login = (LoginActivity) AppStartTest.launch();
        StandInSession.submit(login, "ytdemo", "1001", "123456");
        Intent mainIntent = StandInSession.nextStarted();
        // the guide follows an agreed important statement
        CacheHelper.getInstance().setMajorImportant(true);
        // Building the main screen is what starts the guide.
        Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        Intent intent = StandInSession.nextStarted();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals("立即开通", ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
        activity.findViewById(R.id.btn_ok).performClick();
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The button opens this exact page, not just one with a matching part.
        assertEquals("https://mobile.example/pages/guide/nbs", web.getStringExtra("URL"));
        activity.findViewById(R.id.iv_close).performClick();
        // The close icon finishes the guide.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackWithSafetyVerificationOnAsksForTheFingerprintWhichThereIsNot() throws Exception {
        LoginActivity login = (LoginActivity) AppStartTest.launch();
        StandInSession.submit(login, "ytdemo", "1001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, StandInSession.nextStarted()).setup();
        // A loaded title shows the main screen has finished its start-up work before the setting
        // is changed.
        TestUtil.waitFor(() -> "印特演示".equals(((TextView) main.get().findViewById(R.id.tv_main_title)).getText().toString()));
        // Setting 1 turns the verification on, so the return below asks for it.
        CacheHelper.getInstance().setSafetyVerification(1);

        // the app goes to the background and comes back
        android.app.ActivityManager am = (android.app.ActivityManager) main.get().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // Empties the process list the ActivityManager shadow reports, so a check over running
        // processes finds the app absent.
        org.robolectric.Shadows.shadowOf(am).setProcesses(new java.util.ArrayList<>());
        // Pause and stop, then restart and resume, replay a trip to the background and back on the
        // same activity.
        main.pause().stop();
        main.restart().resume();
        Intent intent = StandInSession.nextStarted();
        assertEquals(SafetyVerificationActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SafetyVerificationActivity.class, intent).setup();
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("硬件不可用或未录制指纹"));
        // with no fingerprint hardware the switch is turned off
        assertEquals(0, CacheHelper.getInstance().getSafetyVerification());
    }
}
