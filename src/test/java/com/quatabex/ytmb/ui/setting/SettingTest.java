package com.quatabex.ytmb.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;
import com.quatabex.ytmb.ui.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** Logs in and opens the settings from the main screen's header. */
    public static SettingActivity openSettings(String user, String pwd) throws Exception {
        MainActivity main = StandInSession.login("ytdemo", user, pwd);
        main.findViewById(R.id.rl_main_setting).performClick();
        Intent intent = StandInSession.nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void tap(SettingActivity settings, int id) {
        ShadowLooper.idleMainLooper();
        settings.onClick(settings.findViewById(id));
    }

    private static void confirm() {
        ShadowLooper.idleMainLooper();
        TestUtil.findInWindows(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean checked(SettingActivity settings, int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    private boolean serverReceipt(String user) {
        // A missing or null flag counts as on; only an explicit false counts as off, since
        // !FALSE.equals(null) is true.
        return !Boolean.FALSE.equals(server.user("ytdemo", user).getBoolean("IsEnableReceiptNotice"));
    }

    @Test
    public void receiptIsSavedToTheServerAndSoundIsKeptOnTheDevice() throws Exception {
        SettingActivity settings = openSettings("1001", "123456");
        assertTrue(checked(settings, R.id.sc_receipt));
        assertTrue(checked(settings, R.id.sc_sound));

        tap(settings, R.id.ll_app_receipt);
        // The server is polled, because the change is saved there asynchronously.
        TestUtil.waitFor(() -> !serverReceipt("1001"));
        assertFalse(checked(settings, R.id.sc_receipt));
        tap(settings, R.id.ll_app_sound);
        assertFalse(checked(settings, R.id.sc_sound));
        // Sound has no server call; only the device cache records it.
        assertFalse(CacheHelper.getInstance().getSoundState());

        // another device's cache says on: the server's config wins when the settings open
        CacheHelper.getInstance().setReceiptState(true);
        // The same intent is reused to reopen the screen as a fresh activity.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, settings.getIntent()).setup().get();
        // This waits, because the server's config replaces the cached true only after it is
        // loaded.
        TestUtil.waitFor(() -> !checked(again, R.id.sc_receipt));
        assertFalse(CacheHelper.getInstance().getReceiptState());
        // Sound, being local only, keeps the off state from before.
        assertFalse(checked(again, R.id.sc_sound));
    }

    @Test
    public void traceSwitchShowsTheDeliveryNoticeUntilTurnedOff() throws Exception {
        SettingActivity settings = openSettings("1001", "123456");
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(checked(settings, R.id.sc_trace_service));

        tap(settings, R.id.ll_trace_service);
        TestUtil.waitFor(() -> checked(settings, R.id.sc_trace_service));
        assertTrue(CacheHelper.getInstance().getTraceServiceState());
        assertNotNull(shadowOf(notifications).getNotification(51922));
        // Waits for the progress text to go before the switch is touched again.
        TestUtil.waitFor(() -> !TestUtil.windowsText().contains("开启中..."));

        tap(settings, R.id.ll_trace_service);
        // Turning the switch off asks for confirmation first, unlike turning it on.
        assertTrue(TestUtil.windowsText().contains("确定要关闭吗"));
        confirm();
        TestUtil.waitFor(() -> !checked(settings, R.id.sc_trace_service));
        assertFalse(CacheHelper.getInstance().getTraceServiceState());
        // Turning it off removes the same notification that turning it on posted.
        assertNull(shadowOf(notifications).getNotification(51922));
        TestUtil.waitFor(() -> !TestUtil.windowsText().contains("关闭中..."));
    }

    @Test
    public void rowsClearCacheAndOpenTheirScreens() throws Exception {
        SettingActivity settings = openSettings("1001", "123456");
        // no fingerprint hardware: the safety-verification row is not offered and stays off
        assertEquals(View.GONE, settings.findViewById(R.id.ll_safety_verification).getVisibility());
        assertEquals(-1, CacheHelper.getInstance().getSafetyVerification());

        // A non-empty value is seeded so that clearing it shows up as the change from "[]" to "".
        CacheHelper.getInstance().setUserSimplifieds("[]");
        tap(settings, R.id.ll_clear_cache);
        confirm();
        TestUtil.waitFor(() -> "清理完成".equals(TestUtil.latestToast()));
        assertEquals("", CacheHelper.getInstance().getUserSimplifieds());

        // Each row starts exactly one screen, and nextStarted consumes these launches in order.
        tap(settings, R.id.ll_app_about);
        assertEquals(AboutActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
        tap(settings, R.id.ll_set_incoming_call);
        assertEquals(IncomingCallActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
        tap(settings, R.id.ll_app_share);
        Intent share = StandInSession.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share link carries the app's package name.
        assertTrue(share.getStringExtra("url").contains("com.quatabex.ytmb"));
        tap(settings, R.id.ll_app_protection);
        Intent privacy = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        tap(settings, R.id.ll_app_score);
        // The rating row starts an intent whose data names the package through an id= query.
        assertTrue(StandInSession.nextStarted().getDataString().contains("id=com.quatabex.ytmb"));

        // no newer version is offered here: the badge stays hidden
        tap(settings, R.id.ll_check_update);
        assertEquals(View.GONE, settings.findViewById(R.id.tv_new_version_badge).getVisibility());

        tap(settings, R.id.ll_logout);
        confirm();
        // Logout clears the signed-in user asynchronously, so the test polls for it.
        TestUtil.waitFor(() -> CacheHelper.getInstance().getLoginUser() == null);
    }
}
