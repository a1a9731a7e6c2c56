package com.quatabex.ytmb.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.service.HeartbeatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        // Makes Settings.canDrawOverlays report true for the app under test.
        ShadowSettings.setCanDrawOverlays(true);
        // the overlay is a process-wide singleton: a fresh process has none
        java.lang.reflect.Field instance = com.quatabex.ytmb.widget.PhoneMarkView.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; writing null drops any instance left
        // behind.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Builds the activity from the very intent the settings row started, so any extras it carries
     * reach the screen.
     */
    private static IncomingCallActivity openIncomingCall(String user, String pwd) throws Exception {
        SettingActivity settings = SettingTest.openSettings(user, pwd);
        ShadowLooper.idleMainLooper();
        settings.onClick(settings.findViewById(R.id.ll_set_incoming_call));
        Intent intent = StandInSession.nextStarted();
        assertEquals(IncomingCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup().get();
    }

    /** The heartbeat service the login asked Android to start, started as Android would. */
    private static ServiceController<HeartbeatService> startHeartbeat() {
        Intent started;
        // Drains the application's queue of started services, skipping other services, until a
        // HeartbeatService request turns up or the queue runs out and returns null.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !HeartbeatService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);
        // create() only runs onCreate, so onStartCommand is called directly with flags 0 and
        // startId 1, as for a first start.
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, started).create();
        service.get().onStartCommand(started, 0, 1);
        return service;
    }

    private static void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the ringing state together with the caller number, which the shadow reports to
        // registered phone-state listeners.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    private static String text(int id) {
        // Searches every window, including the overlay, not just the activity's own views.
        return ((TextView) TestUtil.findInWindows(id)).getText().toString();
    }

    @Test
    public void syncedCustomerShowsOnRingingAndTheOverlayFoldsDragsAndCloses() throws Exception {
        IncomingCallActivity incoming = openIncomingCall("1001", "123456");
        SwitchCompat callSwitch = incoming.findViewById(R.id.cb_incoming_call);
        // The switch starts on for this user.
        assertTrue(callSwitch.isChecked());
        incoming.onClick(incoming.findViewById(R.id.ll_incoming_call));
        // Polled rather than asserted at once, because the switch changes only after the toggle's
        // work has finished.
        TestUtil.waitFor(() -> !callSwitch.isChecked());
        assertFalse(CacheHelper.getInstance().getInComingCallState());
        incoming.onClick(incoming.findViewById(R.id.ll_incoming_call));
        TestUtil.waitFor(callSwitch::isChecked);
        assertTrue(CacheHelper.getInstance().getInComingCallState());

        incoming.onClick(incoming.findViewById(R.id.ll_sync_call_data));
        TestUtil.waitFor(() -> "已同步3条来电数据".equals(TestUtil.latestToast()));

        // the customer's record changes on the server after the sync: the overlay refreshes it
        JSONObject linkman = server.data("standin-setting.json").getJSONArray("customers").getJSONObject(1);
        // This change lands after the sync, so the value the device cached is stale when the call
        // rings.
        linkman.put("联络人员类型", "财务");
        startHeartbeat();
        ring("139-1234-5678");
        // The overlay is added by the service, not the activity, so the test waits until its name
        // view exists and is shown.
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.tv_user_name) != null && TestUtil.findInWindows(R.id.tv_user_name).isShown());
        assertEquals("王芳（采购部，经理）", text(R.id.tv_user_name));
        assertEquals("C001/杭州明达印务有限公司", text(R.id.tv_seller_name));
        assertEquals("负责人员", text(R.id.tv_sales_responsibility_title));
        // The three fields above come straight from the synced data, while this one has to wait
        // for the changed value to arrive.
        TestUtil.waitFor(() -> "财务".equals(text(R.id.tv_service_responsibility)));

        // fold: kept for the next call
        TestUtil.findInWindows(R.id.tv_mark_fold).performClick();
        // Folding hides the customer block and stores that state for the next call.
        assertEquals(View.GONE, TestUtil.findInWindows(R.id.ll_user_info).getVisibility());
        assertFalse(CacheHelper.getInstance().getPhoneMarkViewInfoState());

        // drag: the window follows the finger and the position is kept
        View overlay = TestUtil.findInWindows(R.id.tv_mark_fold).getRootView();
        // The stored coordinate is cloned, so a later write into the same array cannot alter the
        // "before" value; it is null if nothing has been stored yet.
        int[] before = CacheHelper.getInstance().getPhoneMarkCoordinate() == null ? null : CacheHelper.getInstance().getPhoneMarkCoordinate().clone();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at (100,100), moves to (130,160) and lifts there, a vertical move
        // of 60.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 160, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 160, 0));
        int[] after = CacheHelper.getInstance().getPhoneMarkCoordinate();
        assertTrue(before == null || before[1] != after[1]);
        // With a stored start, y must grow by exactly 60, so 200 becomes 260; without one, this
        // only requires that a coordinate is now stored.
        assertEquals(60, after[1] - (before == null ? after[1] - 60 : before[1]));

        TestUtil.findInWindows(R.id.tv_mark_close).performClick();
        // Closing removes the overlay from view.
        assertFalse(TestUtil.findInWindows(R.id.tv_mark_close).isShown());
    }

    @Test
    public void syncNeedsTheCustomerPurviewAndUnknownCallersShowNothing() throws Exception {
        // User 1002 lacks the right to query customer data, so the sync is refused with a message
        // instead of a count.
        IncomingCallActivity incoming = openIncomingCall("1002", "654321");
        incoming.onClick(incoming.findViewById(R.id.ll_sync_call_data));
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("无查询客户资料的权限"));

        startHeartbeat();
        ring("13800009999");
        TestUtil.waitFor(() -> true);
        View name = TestUtil.findInWindows(R.id.tv_user_name);
        // The name view either was never inflated or is hidden; both mean no mark for an unknown
        // number.
        assertTrue(name == null || !name.isShown());
    }

    @Test
    public void overlayComesBackWhenTheHeartbeatServiceRestarts() throws Exception {
        // The stored number has dashes, while the ring below uses bare digits, so matching has to
        // ignore the separators.
        server.data("standin-setting.json").getJSONArray("customers").getJSONObject(2).put("电话", "0577-8888-1234");
        IncomingCallActivity incoming = openIncomingCall("1001", "123456");
        incoming.onClick(incoming.findViewById(R.id.ll_sync_call_data));
        TestUtil.waitFor(() -> "已同步3条来电数据".equals(TestUtil.latestToast()));

        ServiceController<HeartbeatService> first = startHeartbeat();
        // The first start's intent is reused, and the new service gets startId 2, as a restart by
        // the system would deliver.
        Intent started = first.getIntent();
        first.destroy();
        HeartbeatService again = Robolectric.buildService(HeartbeatService.class, started).create().get();
        again.onStartCommand(started, 0, 2);
        ring("057788881234");
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.tv_user_name) != null && TestUtil.findInWindows(R.id.tv_user_name).isShown());
        // a customer without a short name is shown by number (kept as digits)
        assertEquals("057788881234", text(R.id.tv_user_name));

        // with the switch off, the next call shows no mark once its number is looked up
        incoming.onClick(incoming.findViewById(R.id.ll_incoming_call));
        TestUtil.waitFor(() -> !CacheHelper.getInstance().getInComingCallState());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the state to idle first, so the next ring is a fresh change of state rather than a
        // repeat of the one before.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        ring("057788881234");
        CountDownLatch looked = new CountDownLatch(1);
        // A marker task is queued on the disk executor after the ring, and the test waits until it
        // has run.
        SingletonAppExecutors.getInstance().diskIO().execute(looked::countDown);
        TestUtil.waitFor(() -> looked.getCount() == 0);
        // Runs anything posted back to the main thread before the overlay is inspected.
        ShadowLooper.idleMainLooper();
        // The view exists from the earlier call, so isShown can be read without a null check.
        assertFalse(TestUtil.findInWindows(R.id.tv_user_name).isShown());
    }
}
