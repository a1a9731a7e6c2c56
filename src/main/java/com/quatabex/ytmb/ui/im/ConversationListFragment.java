package com.quatabex.ytmb.ui.im;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.YTMBConversation;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import io.rong.imkit.RongContext;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * List of private RongCloud conversations. Display names and avatars come from stored message
 * extras when available.
 */
public class ConversationListFragment extends BaseFragment implements IUnReadMessageObserver {
    private RefreshLayouts refreshLayout;
    private RecyclerListView conversationList;
    private ConversationAdapter adapter;
    /**
     * Set from the conversation-list request until the built items reach the adapter or an error
     * ends it.
     */
    private boolean requesting = false;
    /**
     * DBHelper holds its callback only weakly; the latest one is kept here until it has run.
     */
    private LoadResultCallback extrasCallback;

    public class ConversationAdapter extends BaseQuickAdapter<YTMBConversation, BaseViewHolder> {

        private ConversationAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final YTMBConversation item) {
            holder.addOnClickListener(R.id.btn_delete);
            holder.addOnClickListener(R.id.content);

            // The red dot shows only when there is at least one unread message.
            holder.setVisible(R.id.tv_msg_dot, item.unreadMessageCount > 0);
            holder.setText(R.id.tv_msg_dot, item.unreadMessageCount + "");
            ImageLoaderHelper.getInstance().loadCircleImage(context, item.userAvatar,
                    (ImageView) holder.getView(R.id.iv_user_avatar), R.mipmap.ic_user_default);
            holder.setText(R.id.tv_user_name, item.userName);
            holder.setText(R.id.tv_msg_content, item.msgContent);
            holder.setText(R.id.tv_msg_date, item.msgTime);
            holder.setOnClickListener(R.id.content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongCloudEvent.getInstance().startPrivateChat(context, item.targetId, item.userName, item.userAvatar);
                }
            });
        }
    }

    /**
     * Runs on the disk thread. When done, the saver posts a second build of the same list on the
     * main thread, so names from newly saved extras appear.
     */
    public void saveConversationExtras(final List<Conversation> conversations) {
        SingletonAppExecutors.getInstance().diskIO().execute(new ConversationExtraSaver(this,conversations));
    }

    public void loadConversations() {
        // Skips overlapping loads while a build is in flight.
        if (requesting)
            return;
        requesting = true;
        RongCloudEvent.getInstance().getRongIM().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                // The immediate build uses the extras stored so far. The saver's follow-up build
                // adds whatever it has just stored.
                saveConversationExtras(conversations);
                buildConversationItems(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                requesting = false;
                LogUtils.logObject(JSON.toJSON(code));
                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    public void buildConversationItems(final List<Conversation> conversations) {
        // Loads every stored extra first, builds the items on the disk thread, then hands them to
        // the adapter on the main thread.
        DBHelper.getInstance().queryMessageExtraList(extrasCallback = new LoadResultCallback() {
            @Override
            public void onResultList(Object result) {
                try {
                    final List<MessageExtra> extras = (List<MessageExtra>) result;
                    final List<YTMBConversation> items = new ArrayList<>();
                    SingletonAppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // With no conversations or no adapter, items stays empty. The list is
                            // cleared and the empty view is shown.
                            if (conversations != null && conversations.size() > 0 && adapter != null) {

                                int extraSize = 0;
                                if (extras != null)
                                    extraSize = extras.size();
                                int size = conversations.size();
                                for (int i = 0; i < size; i++) {
                                    Conversation item = conversations.get(i);

                                    MessageContent content = item.getLatestMessage();
                                    // From how it is used, index 0 is the preview text and index 1
                                    // is the extra JSON.
                                    String[] relations = BusHelper.getIMMessageInfo(content);//消息相关信息

                                    String userName = null;
                                    String userAvatar = item.getPortraitUrl();
                                    String msgContent = relations[0];
                                    String msgTime = DateUtils.formatSmartTime(item.getSentTime());
                                    String targetId = item.getTargetId();
                                    int unreadMessageCount = item.getUnreadMessageCount();
                                    String msgExtra = relations[1];

                                    // Text messages use their own content and extra. Images always
                                    // preview as "[图片]".
                                    if (content instanceof TextMessage) {
                                        TextMessage message = (TextMessage) content;
                                        msgContent = message.getContent();
                                        msgExtra = message.getExtra();
                                    } else if (content instanceof ImageMessage) {
                                        ImageMessage message = (ImageMessage) content;
                                        msgExtra = message.getExtra();
                                        msgContent = "[图片]";
                                    }

                                    // A linear scan takes the first extra whose IMUser_id matches.
                                    // The cost is conversations × extras per build.
                                    for (int j = 0; j < extraSize; j++) {
                                        MessageExtra extra = extras.get(j);
                                        if (targetId.equals(extra.IMUser_id)) {
                                            userName = BusHelper.getIMUserName(extra);
                                            userAvatar = extra.IMUser_headimage;
                                            break;
                                        }
                                    }

                                    // Without a stored name, the cached RongCloud user is used,
                                    // falling back to the conversation title. Any duplicate
                                    // user-type text is removed before the type for targetId is
                                    // appended.
                                    if (StringUtils.isBlank(userName)) {
                                        UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(targetId);
                                        String tempUserName;
                                        if (userInfo != null) {
                                            tempUserName = userInfo.getName();
                                            userAvatar = userInfo.getPortraitUri().toString();
                                        } else {
                                            tempUserName = item.getConversationTitle();
                                        }
                                        tempUserName = BusHelper.RemoveDuplicatesUserType(tempUserName);
                                        String userType = BusHelper.getIMUserType(targetId);
                                        userName = tempUserName + userType;
                                    }

                                    items.add(new YTMBConversation(targetId, userName, userAvatar, msgContent, msgTime, unreadMessageCount));
                                }

                            }
                            // Adapter and refresh-layout changes must run on the main thread.
                            SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.replaceData(items);
                                        // The empty view is hidden at creation and shown only
                                        // after the first build, so it only appears after a build
                                        // has run.
                                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                                    }
                                    if (refreshLayout != null)
                                        refreshLayout.finishRefresh();
                                    requesting = false;
                                }
                            });

                        }
                    });

                } catch (Exception e) {
                    // If result cannot be cast or execution fails, the spinner is stopped and the
                    // guard is cleared so the next load can run.
                    e.printStackTrace();
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                    requesting = false;
                }
            }
        });
    }


    @Override
    public void initData() {
        // Reconnects and subscribes to unread changes before the first load.
        RongCloudEvent.getInstance().reconnectWithSavedToken();
        RongCloudEvent.getInstance().addUnreadObserver(this);
        loadConversations();
    }

    @Override
    public void onCountChanged(int count) {
        // Any unread count change reloads the whole list.
        loadConversations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useEventBus();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Also removed in onDestroyView, so no unread callback reaches a fragment without a view.
        RongCloudEvent.getInstance().removeUnreadObserver(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        RongCloudEvent.getInstance().removeUnreadObserver(this);
        super.onDestroyView();
    }

    public void onEventMainThread(PostedEvent event) {
        if (event.isFlagSet("IM_LOGIN_SUCCESS")) {
            loadConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so counts are fresh after returning from a chat.
        loadConversations();
    }


    @Override
    protected void viewCreated() {
        refreshLayout = getView(R.id.refreshLayout);
        // The whole list arrives in one call, so load-more is disabled.
        refreshLayout.setEnableLoadMore(false);
        conversationList = getView(R.id.list_view);
        conversationList.setItemDivider();
        adapter = new ConversationAdapter(R.layout.item_conversation, new ArrayList());
        adapter.setEmptyView(R.layout.layout_conversation_list_empty, (ViewGroup) conversationList.getParent());
        conversationList.setAdapter(adapter);
        // Hidden until a build finishes, so the empty view only appears after a load.
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                try {
                    final YTMBConversation item = (YTMBConversation) adapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.btn_delete:
                            DialogUtils.showConfirmDialogWithCancel(context, "确定要删除该会话吗？", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The row is removed at once. The removeConversation result is
                                    // only logged, so the row stays gone even if that call fails.
                                    ConversationListFragment.this.adapter.remove(position);
                                    RongCloudEvent.getInstance().getRongIM().removeConversation(Conversation.ConversationType.PRIVATE, item.targetId, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean removed) {
                                            LogUtils.logObject("删除会话结果：" + removed);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                            LogUtils.logObject("删除会话异常：" + e);
                                        }
                                    });
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    ((SwipeMenuLayout) view.getParent()).smoothClose();
                                }
                            });

                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadConversations();
            }
        });

        //路线埋点参数
        BusHelper.sysFunctionUsingInsertEnCode(context,"com_chat");

    }

    @Override
    protected int getPageLayout() {
        return R.layout.fragment_conversation;
    }

}
