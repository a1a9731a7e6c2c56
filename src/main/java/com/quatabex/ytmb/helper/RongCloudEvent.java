package com.quatabex.ytmb.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.im.ConversationActivity;
import com.quatabex.ytmb.ui.im.IMActivity;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NotifyUtil;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Holds the Rong IM listeners and the state that folds incoming messages into one chat
 * notification. Reach it through getInstance.
 */
public class RongCloudEvent {


    public static volatile RongCloudEvent instance;

    /**
     * 融云SDK事件监听处理
     */

    public Context context;
    /**
     * Each conversation counts once here, while pendingSenderNames gets one entry per message,
     * duplicates included. Only clearNotifications resets both.
     */
    public HashSet<String> conversationTargetIds = new HashSet<>();
    public ArrayList<String> pendingSenderNames = new ArrayList<>();
    public NotifyUtil notifyUtil;
    /**
     * SDK callbacks hand work to this main-looper handler by message code, so EventHelper.post
     * runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100005:
                    EventHelper.post("IM_KICKED_OFFLINE_BY_OTHER_CLIENT");
                    break;
                // After login, listeners get both the login event and a refresh, so message lists
                // reload once the connection is up.
                case 100001: {
                    EventHelper.post("IM_LOGIN_SUCCESS");
                    EventHelper.post("IM_CLIENT_MESSAGE_REFRESH");
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Does nothing when the token is blank or the client is already CONNECTED, so repeated calls
     * do not start a second connect.
     */
    private void connectRong(String token) {
        LogUtils.logString("IM聊天登录Token");
        if (StringUtils.isBlank(token)) {
            LogUtils.logString("IM聊天token为空");
            return;
        }
        if (isImConnected()) {
            LogUtils.logString("IM聊天已经登录");
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.logString("IM聊天登录onTokenIncorrect");
                handler.sendEmptyMessage(100002);
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.logString("IM聊天登录连接融云成功" + userId);
                // Listeners are installed only after a successful connect, and before
                // IM_LOGIN_SUCCESS is posted.
                setupMessageListeners();
                handler.sendEmptyMessage(100001);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.logString("IM聊天登录ErrorCode:" + errorCode);
                handler.sendEmptyMessage(100004);
            }
        });
    }

    /**
     * Creates the instance on first use, bound to the application context so it outlives any
     * activity.
     */
    public static RongCloudEvent getInstance() {
        if (instance == null) {
            synchronized (RongCloudEvent.class) {
                if (instance == null) {
                    instance = new RongCloudEvent(AppLifecycle.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Failures in provider or extension setup are logged and do not stop construction.
     */
    private RongCloudEvent(Context context) {
        this.context = context;
        // 9999 is the notification id; clearNotifications cancels the same id.
        notifyUtil = new NotifyUtil(9999, NotifyUtil.chatAction);
        try {
            setupUserInfoProvider();
            replaceExtensionModule();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Replaces the SDK's DefaultExtensionModule with ChatExtensionModule. If no default module is
     * registered, nothing is added either.
     */
    private void replaceExtensionModule() {
        try {
            IExtensionModule defaultModule = null;
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    if (module instanceof DefaultExtensionModule) {
                        defaultModule = module;
                        break;
                    }
                }
                if (defaultModule != null) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                    RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupUserInfoProvider() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return RongContext.getInstance().getUserInfoFromCache(userId);

            }
        }, true);
        if (RongIM.getInstance() != null) {
            // Attaches the sender's user info to messages, which onReceived and buildMessageExtra
            // read back through getUserInfo.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }

    private void setupMessageListeners() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                boolean needNotify = true;
                MessageContent inputMsg = message.getContent();

                String senderName;
                UserInfo userInfo = inputMsg.getUserInfo();
                if (userInfo != null) {
                    senderName = userInfo.getName();
                } else {
                    senderName = "";
                }

                String msg = "您有一条新消息";
                String userImg = "";
                // When extra is non-null, its name, avatar and text replace the fallbacks above,
                // even if they are empty.
                MessageExtra extra = buildMessageExtra(inputMsg, message.getTargetId(), true);
                if (extra != null) {
                    senderName = BusHelper.getIMUserName(extra);
                    userImg = extra.IMUser_headimage;
                    msg = extra.msgContent;
                    // Only extras that carry a user id are stored.
                    if (!StringUtils.isBlank(extra.IMUser_id)) {
                        DBHelper.getInstance().addMessageExtra(extra);
                    }
                }
                LogUtils.logString("IM消息Model:" + message);
                LogUtils.logString("IM消息Extar:" + JSON.toJSONString(extra));

                // With 3 messages from 2 chats, the set holds 2 ids and the list holds 3 names.
                // The notification text is built from these two sizes.
                conversationTargetIds.add(message.getTargetId());
                pendingSenderNames.add(senderName);

                // Once more than one conversation is pending, tapping the notification leads to
                // the conversation list instead of a single chat.
                String activityUrl = conversationTargetIds.size() > 1 ? "conversationList" : "conversation";
                LogUtils.logString("收到一条消息:(" + senderName + ")——" + msg);

                Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
                System.out.println("当前类" + currentActivity);
                // The notification is skipped only when the main process is not foreground and an
                // IM or conversation screen is current. In that case a sound plays, except on the
                // conversation screen.
                if (currentActivity != null && !AppLifecycle.isMainProcessForeground() && (currentActivity instanceof IMActivity || currentActivity instanceof ConversationActivity)) {
                    needNotify = false;
                    if (!(currentActivity instanceof ConversationActivity)) {
                        UiUtils.playNotificationSound(context);
                    }
                }
                if (AppLifecycle.isMainProcessForeground() || needNotify) {
                    showMessageNotification(message, activityUrl, senderName, msg, userImg);
                }
                // Posted for every received message, whether or not a notification was shown.
                EventHelper.post("IM_CLIENT_MESSAGE_REFRESH");
                return true;
            }
        });
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                switch (status) {
                    case NETWORK_UNAVAILABLE:
                        LogUtils.logString("IM聊天 融云网络不可用" + status.getMessage());
                        break;
                    case CONNECTED:
                        LogUtils.logString("IM聊天 融云连接服务器成功" + status.getMessage());
                        break;
                    case CONNECTING:
                        LogUtils.logString("IM聊天 融云连接中" + status.getMessage());
                        break;
                    case DISCONNECTED:
                        LogUtils.logString("IM聊天 融云断开连接" + status.getMessage());
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        LogUtils.logString("IM聊天 融云用户账户在其他设备登录：" + status.getMessage());
                        handler.sendEmptyMessage(100005);
                        break;
                }
            }

        });
        // Keep this list in sync with the one in addUnreadObserver.
        ConversationType[] conversationTypes = new ConversationType[]{
                ConversationType.PRIVATE,
                ConversationType.GROUP,
                ConversationType.SYSTEM,
                ConversationType.PUBLIC_SERVICE,
                ConversationType.APP_PUBLIC_SERVICE};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                EventHelper.post("IM_CLIENT_MESSAGE_REFRESH");
            }
        }, conversationTypes);

        //消息数目icon
        RongIM.getInstance().enableNewComingMessageIcon(false);
        RongIM.getInstance().enableUnreadMessageIcon(false);
    }

    /**
     * Only CONNECTED counts; CONNECTING returns false, so connectRong would call connect again.
     */
    private boolean isImConnected() {
        return (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED));
    }

    private void showMessageNotification(io.rong.imlib.model.Message message, String activityUrl, String senderName, String msg, String userImg) {
        String saveTo = "android.intent.action.MAIN";
        Intent intent = new Intent(saveTo);
        intent.setClass(context, MainActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK is required because the context is the application context. CLEAR_TOP with
        // SINGLE_TOP reuses a running MainActivity, which then gets the extras through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notify_action", "notify_action_im_msg");
        intent.putExtra("conversationType", message.getConversationType().getName().toLowerCase());
        intent.putExtra("targetId", message.getTargetId());
        intent.putExtra("activityUrl", activityUrl);
        intent.putExtra("userName", senderName);
        intent.putExtra("userImg", userImg);
        // The varying extra and the random request code below give each notification its own
        // PendingIntent. Without them, FLAG_UPDATE_CURRENT would overwrite an earlier one's
        // extras.
        intent.putExtra("randomStr", SystemClock.uptimeMillis());

        PendingIntent pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // For example, 3 pending messages with the latest "hi" from A gives "[3条]A:hi".
        if (pendingSenderNames.size() > 1) {
            msg = "[" + pendingSenderNames.size() + "条]" + senderName + ":" + msg;
        } else {
            msg = senderName + ":" + msg;
        }
        // Across several chats the title and text are replaced. For example, 2 chats with 5
        // messages gives "有2个联系人给你发过来5条新消息".
        if (conversationTargetIds.size() > 1) {
            senderName = "星桥消息";
            msg = "有" + conversationTargetIds.size() + "个联系人给你发过来" + pendingSenderNames.size() + "条新消息";
        }
        notifyUtil.sendNotification(pi, NotifyUtil.chatAction, R.mipmap.mipush_notification, R.mipmap.mipush_small_notification, "您有新短消息，请注意查收！", senderName, msg, true, true, true);
    }

    //注册接收未读消息事件，移除未读消息事件
    public void addUnreadObserver(IUnReadMessageObserver observer) {
        try {
            // Removing first means registering the same observer twice does not double it.
            removeUnreadObserver(observer);
            ConversationType[] conversationTypes = new ConversationType[]{
                    ConversationType.PRIVATE,
                    ConversationType.GROUP,
                    ConversationType.SYSTEM,
                    ConversationType.PUBLIC_SERVICE,
                    ConversationType.APP_PUBLIC_SERVICE};
            RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, conversationTypes);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * 清除所有通知
     */
    public void clearNotifications() {
        try {
            // After clearing, the next message starts the counts again at one conversation and one
            // message.
            conversationTargetIds.clear();
            pendingSenderNames.clear();
            NotifyUtil.cancelNotification(9999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新连接融云服务
     */
    public void reconnectWithSavedToken() {
        try {
            // Does nothing without a logged-in user or EMSUser; a blank token is rejected in
            // connectRong.
            LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
            if (loginUser != null && loginUser.EMSUser != null) {
                connectRong(loginUser.EMSUser.TPA_RC_UserToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extra from the JSON extra string, or else from the attached user info, or else
     * leaves it empty. It is null only if parsing yields null, and then msgContent is not set. A
     * parse exception keeps the empty extra.
     */
    public MessageExtra buildMessageExtra(MessageContent inputMsg, String senderId, boolean updateUserInfo) {
        String[] msgContentAndExtra = BusHelper.getIMMessageInfo(inputMsg);
        String msg = msgContentAndExtra[0];
        String extraStr = msgContentAndExtra[1];
        MessageExtra extra = new MessageExtra();
        try {
            if (!StringUtils.isBlank(extraStr)) {
                try {
                    extra = JSON.parseObject(extraStr, MessageExtra.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UserInfo userInfo = inputMsg.getUserInfo();
                if (userInfo != null)
                    extra = new MessageExtra(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri().toString());
            }

            if (inputMsg != null && extra != null && updateUserInfo && !StringUtils.isBlank(extra.IMUser_id) && !StringUtils.isBlank(extra.IMUser_name)) {
                // The cache entry is keyed by the senderId argument, not by extra.IMUser_id.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(senderId, extra.IMUser_name, Uri.parse(extra.IMUser_headimage)));
            }
            if (extra != null) {
                extra.msgContent = msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    public RongIM getRongIM() {
        return RongIM.getInstance();
    }

    //移除未读消息事件

    public void removeUnreadObserver(IUnReadMessageObserver observer) {
        try {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(observer);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Closes any open ConversationActivity first. When not connected, it only starts a reconnect,
     * and the chat is not opened.
     */
    public void startPrivateChat(Context context, String accountCode, String userName, String userImg) {
        try {
            LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
            if (loginUser == null || StringUtils.isBlank(loginUser.EMSUser.TPA_RC_UserToken)) {
                ToastUtils.showLongToast("当前登录员工未配置网络客服，请配置后，重新登录。");
                return;
            }
            ActivityStack.getInstance().finishActivitiesOfClass(ConversationActivity.class);
            if (getInstance().isImConnected()) {
                // Seeds the user cache only when both name and image are given.
                if (!StringUtils.isBlank(userName) && !StringUtils.isBlank(userImg)) {
                    RongUserInfoManager.getInstance().setUserInfo(new UserInfo(accountCode, userName, Uri.parse(userImg)));
                }
                // Opens the private chat with accountCode as targetId and userName as title.
                Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("title", userName)
                        .appendQueryParameter("targetId", accountCode).build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } else {
                ToastUtils.showShortPlainToast("IM正在尝试重新连接中请稍候....");
                reconnectWithSavedToken();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


}
