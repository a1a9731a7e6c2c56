/*
 * Checks HeartbeatService after a StandInSession login. The login starts the service with its
 * start action, a running beat reaches the server, and a UserStatus of 50 makes the next beat
 * start ReLoginActivity with the lock message. It also checks that KeepLiveReceiver starts the
 * service on a user-present broadcast and passes a stop action on to it.
 */
package com.quatabex.ytmb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.receiver.KeepLiveReceiver;
import com.quatabex.ytmb.ui.tool.ReLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        StandInSession.login("ytdemo", "1001", "123456");
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    private Intent startedService() {
        // Robolectric keeps started services in order; each call takes the next one, and the
        // assertion requires it to be the heartbeat.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginStartsTheHeartbeatWhichActsOnTheServersStatus() {
        Intent start = startedService();
        assertEquals("com.quatabex.ytmb.action.HeartbeatServiceStart", start.getAction());
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, start).create().startCommand(0, 1);
        // The test takes a LastPulse key in the user's record on the server as the sign that a
        // beat got through.
        TestUtil.waitFor(() -> server.user("ytdemo", "1001").containsKey("LastPulse"));

        // the server answers a locked user: the heartbeat logs out and asks for a new login
        server.user("ytdemo", "1001").put("UserStatus", 50);
        // A plain heartbeat action makes the service beat again, this time against the status just
        // set.
        service.get().onStartCommand(new Intent("com.quatabex.ytmb.action.HeartbeatService"), 0, 2);
        Intent relogin = StandInSession.nextStarted();
        assertEquals(ReLoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("当前用户已被锁定，请联系管理员！", relogin.getStringExtra("busMsg"));
        // The stop action and destroy end the service inside the test, before tearDown stops the
        // server.
        service.get().onStartCommand(new Intent("com.quatabex.ytmb.action.HeartbeatServiceStop"), 0, 3);
        service.destroy();
    }

    @Test
    public void keepLiveReceiverRestartsTheHeartbeat() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // With the services the login started drained just before, the next started service read
        // is the one this receiver starts.
        new KeepLiveReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("com.quatabex.ytmb.action.HeartbeatService", startedService().getAction());
        // the service is bound and started with the same intent
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;

        new KeepLiveReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.quatabex.ytmb.action.HeartbeatServiceStop"));
        assertTrue(startedService().getAction().endsWith("HeartbeatServiceStop"));
    }
}
