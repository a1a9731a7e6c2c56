package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.ui.MainActivity;

import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The IM tests' session: the stand-in server (1001, 1002 and 1003 王五 work in one shop), an empty
 * IM stand-in, and a colleague who writes to the signed-in user through it.
 */
class ImSession {

    static StandInServer start() throws Exception {
        StandInServer server = StandInSession.start();
        resetIM();
        return server;
    }

    static void stop(StandInServer server) throws Exception {
        StandInSession.stop(server);
        resetIM();
    }

    /** The IM stand-in and the app's IM singleton live as long as the JVM: each test starts empty. */
    private static void resetIM() throws Exception {
        RongIMClient client = RongIMClient.getInstance();
        synchronized (client) {
            ((List<?>) field(client, "messages")).clear();
            ((Map<?, ?>) field(client, "tokenUsers")).clear();
            ((Map<?, ?>) field(client, "knownUsers")).clear();
        }
        client.disconnect();
        // Screens of earlier tests are never destroyed: their unread observers go (an open chat
        // marks its messages read)
        Map<?, ?> observers = (Map<?, ?>) field(RongIM.getInstance(), "unreadObservers");
        synchronized (observers) {
            observers.clear();
        }
        RongCloudEvent.instance = null;
    }

    /** Logs in as 张三 (1001) and agrees to the important statement the main screen shows. */
    static MainActivity login() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        TestUtil.waitFor(() -> TestUtil.findInWindows(R.id.btn_agree) != null);
        TestUtil.findInWindows(R.id.btn_agree).performClick();
        // The stand-in server's login leaves out the IM avatar (TPA_RC_UserHeadImageURL), which the
        // chat screen parses as a Uri: until it hands one out, the user has an empty one.
        LoginUser user = CacheHelper.getInstance().getLoginUser();
        if (user.EMSUser.TPA_RC_UserHeadImageURL == null) {
            user.EMSUser.TPA_RC_UserHeadImageURL = "";
            CacheHelper.getInstance().setLoginUser(user);
        }
        TestUtil.waitFor(() -> main.getPresenter().getUserTools() != null
                && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIMClient.getInstance().getCurrentConnectionStatus());
        return main;
    }

    /** Opens the main screen's plus menu and returns its list. */
    static ListView openMainMenu(MainActivity main) {
        main.findViewById(R.id.tv_main_menu).performClick();
        return (ListView) TestUtil.findInWindows(R.id.list_view);
    }

    /** The main menu's row of the function with this code, or -1. */
    static int menuRow(ListView menu, int code) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((FunctionItem) menu.getAdapter().getItem(i)).Code == code) return i;
        }
        return -1;
    }

    /** Taps the main menu's chat function and returns the IM screen it opens. */
    static IMActivity openIM(MainActivity main) {
        ListView menu = openMainMenu(main);
        int chat = menuRow(menu, 10002);
        menu.performItemClick(menu.getChildAt(chat), chat, chat);
        return startNext(IMActivity.class);
    }

    /** Opens IM on its staff tab and waits for the staff to load. */
    static RecyclerView openStaff(MainActivity main) {
        IMActivity im = openIM(main);
        ((TabLayout) im.findViewById(R.id.tab_im)).getTabAt(1).select();
        RecyclerView list = im.findViewById(R.id.rv_contacts_list);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Lets the main looper run for a while, so lists lay out their rows. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The row shown at this adapter position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chat link the app has just opened, checked against its target. */
    static Intent chatOpened(String targetId, String title) {
        Intent intent = StandInSession.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("rong://com.quatabex.ytmb/conversation/private", uri.buildUpon().clearQuery().build().toString());
        assertEquals(targetId, uri.getQueryParameter("targetId"));
        assertEquals(title, uri.getQueryParameter("title"));
        return intent;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The colleague's app connects, sends a text with its MessageExtra as the chat screen does,
     * and the signed-in user's app connects again and receives it.
     */
    static void colleagueSends(String userCode, String name, String text) {
        String me = CacheHelper.getInstance().getLoginUser().EMSUser.TPA_RC_UserToken;
        connect("rc-" + userCode + "@colleague");
        MessageExtra extra = new MessageExtra("", "", "", "");
        extra.IMUser_id = "rc-" + userCode;
        extra.IMUser_name = name;
        extra.IMUser_headimage = "";
        extra.IMUser_TargetUserId = "rc-1001";
        TextMessage content = TextMessage.obtain(text);
        content.setExtra(JSON.toJSONString(extra));
        content.setUserInfo(new UserInfo("rc-" + userCode, name, Uri.parse("")));
        RongIMClient.getInstance().sendMessage(Message.obtain("rc-1001", Conversation.ConversationType.PRIVATE, content), null, null, null);
        connect(me);
        TestUtil.waitFor(() -> true);
    }

    /** Connects the IM client with this token and waits until it is connected. */
    private static void connect(String token) {
        AtomicReference<String> user = new AtomicReference<>();
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                user.set(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        TestUtil.await(user);
    }

    /** Builds the activity the app has just started, after checking its class. */
    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = StandInSession.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestUtil.waitForAnswers();
        return activity;
    }
}
