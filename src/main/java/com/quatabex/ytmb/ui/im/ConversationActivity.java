package com.quatabex.ytmb.ui.im;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Chat screen for one RongCloud conversation. It stamps the logged-in user's identity onto every
 * outgoing text and image message, and retitles itself whenever the unread count changes.
 */
public class ConversationActivity extends BaseNoTitleActivity implements IUnReadMessageObserver {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private EMSUser loginUser;
    private String extraJson;//要发送的额外消息字符串
    private MessageExtra extra;
    private Activity activity;
    private String title;
    private ConversationFragment conversationFragment;
    private ProgressDialog reconnectDialog;
    /** DBHelper holds its callback only weakly; the latest one is kept here until it has run. */
    private LoadResultCallback titleCallback;

    @Override
    public void init() {
        // The order matters. initIntent sets title, targetId and extraJson; initView reads title
        // and initListener sends extraJson.
        useEventBus();
        initIntent();
        if (isFinishing()) return;
        initView();
        initListener();
        //路线埋点参数
        BusHelper.sysFunctionUsingInsertEnCode(activity,"com_chat");

    }

    public void initIntent() {
        activity = this;
        Intent intent = getIntent();
        // The screen closes when there is no data URI or no logged-in user. All conversation
        // fields then stay null.
        if (intent == null || intent.getData() == null || CacheHelper.getInstance().getLoginUser() == null) {
            finish();
            return;
        }
        loginUser = CacheHelper.getInstance().getLoginUser().EMSUser;
        targetId = intent.getData().getQueryParameter("targetId");
        // The last path segment is upper-cased and matched against the enum constant names, so
        // ".../private" gives PRIVATE. A segment with no matching name makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        title = intent.getData().getQueryParameter("title");

        // Opening the chat clears any pending notifications.
        RongCloudEvent.getInstance().clearNotifications();

        // Registers the logged-in user's id, name and avatar as the current RongCloud user.
        RongCloudEvent.getInstance().getRongIM().setCurrentUserInfo(new UserInfo(loginUser.TPA_RC_UserId, loginUser.TPA_RC_UserName, Uri.parse(loginUser.TPA_RC_UserHeadImageURL)));
        // The extra carries the sender's own identity. IMUser_id must be the sender id, because
        // ConversationExtraSaver stores an extra only when IMUser_id equals the message's sender.
        extra = new MessageExtra("", "", "", "");
        extra.BusiUserCode = "" + loginUser.EMSUID;
        extra.IMUser_headimage = loginUser.TPA_RC_UserHeadImageURL;
        extra.IMUser_name = loginUser.TPA_RC_UserName;
        extra.IMUser_id = loginUser.TPA_RC_UserId;
        extra.IMUser_TargetUserId = targetId;

        // Enterprise and shop codes are filled only when an EMS server is set. Otherwise they keep
        // the empty values from the constructor.
        EMSNServer emsnServer = SandBoxInfoHelper.EMS.getEMSNServer();
        if (emsnServer != null) {
            extra.BusiEnterpriseCode = "" + SandBoxInfoHelper.CustomerSummary.NBS_EnterpriseCode();
            extra.BusiShopCode = "" + emsnServer.ShopCode;
        }

        // Serialized once here. Every message sent from this screen carries this snapshot, so
        // later edits to extra are not sent.
        extraJson = JSON.toJSONString(extra);

        LogUtils.logObject("聊天标题" + title);
    }

    public void initListener() {

        // The listener is set on the shared RongIM instance, so it is cleared again in onDestroy.
        // Only text and image contents get the extra; other message types pass through unchanged.
        RongCloudEvent.getInstance().getRongIM().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                try {
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) message.getContent();
                        textMessage.setExtra(extraJson);
                        Logger.d("要发送的文字消息" + JSON.toJSONString(textMessage));
                    } else if (message.getContent() instanceof ImageMessage) {
                        ImageMessage imageMessage = (ImageMessage) message.getContent();
                        imageMessage.setExtra(extraJson);
                        Logger.d("要发送的图片消息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                Logger.d("融云消息发送状态" + message.getSentStatus());
                return false;
            }
        });

        // Removed again in onDestroy.
        RongCloudEvent.getInstance().addUnreadObserver(this);
    }

    public void initView() {
        mActionBarWidget = initActionBar(title, false);
        // Shown by onResume while IM reconnects. Not cancelable by the user. It is dismissed only
        // when IM_LOGIN_SUCCESS arrives.
        reconnectDialog = new ProgressDialog(this);
        reconnectDialog.setMessage("重连中...");
        reconnectDialog.setCancelable(false);

        mImmersionBar.keyboardEnable(true).navigationBarEnable(true).init();
    }

    @Override
    public void onCountChanged(final int count) {
        // On each unread change, the stored extra for targetId is read again and its user name
        // becomes the title. A blank name leaves the title as it is, and nothing is posted once
        // the activity is no longer alive.
        DBHelper.getInstance().queryMessageExtra(targetId, titleCallback = new LoadResultCallback() {
            @Override
            public void onResultList(final Object result) {
                try {
                    if (isAlive()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    MessageExtra extra = (MessageExtra) result;
                                    if (extra != null) {
                                        String name = BusHelper.getIMUserName(extra);
                                        if (!StringUtils.isBlank(name)) {
                                            mActionBarWidget.setTitle(name);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared listener stops later sends made elsewhere from getting this chat's
        // extra.
        RongCloudEvent.getInstance().getRongIM().setSendMessageListener(null);
        RongCloudEvent.getInstance().removeUnreadObserver(this);
        // Tells listeners that the conversation list should be refreshed after leaving the chat.
        EventHelper.post("IM_CLIENT_MESSAGE_REFRESH");
    }

    public void onEventMainThread(PostedEvent event) {
        if (event.isFlagSet("IM_LOGIN_SUCCESS")) {
            reconnectDialog.dismiss();
            // After a reconnect this re-runs the view setup and the empty-history check.
            onWindowFocusChanged(true);
        }
    }

    @Override
    public void onResume() {
        // Reconnects before super.onResume, and only when BusHelper allows requests on resume.
        if (BusHelper.IsCanResumeRequest()) {
            if (RongCloudEvent.getInstance().getRongIM().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
                reconnectDialog.show();
            RongCloudEvent.getInstance().reconnectWithSavedToken();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ConversationFragment fragment = null;
        AutoRefreshListView listView = null;
        // Views inside the RongCloud conversation fragment are looked up by id. If any step
        // throws, listView stays null and the history check below is skipped.
        try {
            fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            conversationFragment = fragment;
            RelativeLayout conversation = (RelativeLayout) fragment.getView();
            listView = conversation.findViewById(R.id.rc_list);
            EditText editText = conversation.findViewById(R.id.rc_edit_text);
            ImageView emoticonToggle = conversation.findViewById(R.id.rc_emoticon_toggle);
            InputFilter filter = new InputFilter.LengthFilter(500);
            // setFilters replaces all existing filters. The result is input capped at 500
            // characters with emoji rejected.
            editText.setFilters(new InputFilter[]{filter, emojiFilter});

            emoticonToggle.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //本地没有历史消息时，主动触发一次从头加载
        if (listView != null) {
            try {
                final AutoRefreshListView finalListView = listView;
                RongCloudEvent.getInstance().getRongIM().getHistoryMessages(conversationType, targetId, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Only an empty result triggers the manual load. Any messages found mean
                        // the list already shows history.
                        if (messages.size() <= 0) {
                            try {
                                // refreshListener is a private field of AutoRefreshListView, read
                                // by its exact name. If that name is not found, the exception is
                                // printed and no load starts.
                                Class<?> c = finalListView.getClass();
                                Field refreshListenerField = c.getDeclaredField("refreshListener");
                                refreshListenerField.setAccessible(true);
                                Field modeField = c.getDeclaredField("currentMode");
                                modeField.setAccessible(true);
                                Field stateField = c.getDeclaredField("state");
                                stateField.setAccessible(true);

                                AutoRefreshListView.OnRefreshListener listener = (AutoRefreshListView.OnRefreshListener) refreshListenerField.get(finalListView);
                                AutoRefreshListView.Mode mode = (AutoRefreshListView.Mode) modeField.get(finalListView);
                                AutoRefreshListView.State state = (AutoRefreshListView.State) stateField.get(finalListView);
                                listener.onRefreshFromStart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

    }

    @Override
    public int getPageLayout() {
        return R.layout.acitivity_conversation;
    }

    public InputFilter emojiFilter = new InputFilter() {
        // Matches U+1F000–U+1F3FF and U+1F400–U+1F7FF as surrogate pairs, plus U+2600–U+27FF.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One match anywhere in source rejects the whole inserted chunk, so pasting "hi😀"
            // inserts nothing. Returning null keeps the input unchanged.
            if (emoji.matcher(source).find())
                return "";
            return null;
        }
    };


}
