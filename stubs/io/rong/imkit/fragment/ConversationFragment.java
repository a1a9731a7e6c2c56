/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.fragment.ConversationFragment): the chat view of
 * one conversation, taken from the host activity's data Uri (rong://<package>/conversation/<type>
 * ?targetId=). It shows the message list (AutoRefreshListView, id rc_list; older messages load when
 * scrolled to the top), an input (rc_edit_text), the emoticon toggle (rc_emoticon_toggle), a send
 * button (rc_send_toggle) and the registered extension modules' plugins. Text is sent as a
 * TextMessage through RongIM; opening the conversation marks it read. The ids are the app's
 * resource ids of these names.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements IUnReadMessageObserver {
    private static final int PAGE_SIZE = 20;

    private String targetId;
    private Conversation.ConversationType conversationType;
    private AutoRefreshListView listView;
    private EditText editText;
    private final List<Message> messages = new ArrayList<>();
    private final List<IPluginModule> plugins = new ArrayList<>();
    private MessageListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        readConversation();

        RelativeLayout root = new RelativeLayout(context);

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setId(View.generateViewId());
        inputBar.setOrientation(LinearLayout.VERTICAL);
        inputBar.setBackgroundColor(Color.parseColor("#F5F5F5"));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView emoticonToggle = new ImageView(context);
        emoticonToggle.setId(idOf(context, "rc_emoticon_toggle"));
        emoticonToggle.setImageResource(android.R.drawable.btn_star);
        inputRow.addView(emoticonToggle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setId(idOf(context, "rc_edit_text"));
        editText.setMaxLines(4);
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setId(idOf(context, "rc_send_toggle"));
        send.setText("发送");
        inputRow.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputBar.addView(inputRow);

        final LinearLayout emoticonRow = new LinearLayout(context);
        emoticonRow.setVisibility(View.GONE);
        LinearLayout pluginRow = new LinearLayout(context);
        List<String> emoticons = new ArrayList<>();
        for (IExtensionModule module : new ArrayList<>(RongExtensionManager.getInstance().getExtensionModules())) {
            List<IPluginModule> modulePlugins = module.getPluginModules(conversationType);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
            List<IEmoticonTab> tabs = module.getEmoticonTabs();
            if (tabs != null) {
                for (IEmoticonTab tab : tabs) {
                    emoticons.addAll(tab.obtainEmoticons());
                }
            }
        }
        for (final String emoticon : emoticons) {
            TextView item = new TextView(context);
            item.setText(emoticon);
            item.setTextSize(22);
            item.setPadding(12, 8, 12, 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emoticon);
                }
            });
            emoticonRow.addView(item);
        }
        inputBar.addView(emoticonRow);
        // With no emoticon tab registered there is nothing to toggle.
        emoticonToggle.setVisibility(emoticons.isEmpty() ? View.GONE : View.VISIBLE);
        emoticonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonRow.setVisibility(emoticonRow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Each plugin shows here as an always-visible button carrying its title; IMKit puts
        // plugins on a board opened by the input bar's plus button and shows each with its icon.
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(ConversationFragment.this);
                }
            });
            pluginRow.addView(button);
        }
        inputBar.addView(pluginRow);

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(inputBar, barParams);

        listView = new AutoRefreshListView(context);
        listView.setId(idOf(context, "rc_list"));
        listView.setDivider(null);
        listView.setTranscriptMode(AutoRefreshListView.TRANSCRIPT_MODE_NORMAL);
        adapter = new MessageListAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                loadOlderMessages();
            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
            }
        });
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.ABOVE, inputBar.getId());
        root.addView(listView, listParams);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                editText.setText("");
                sendMessageContent(TextMessage.obtain(text));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationType);
        reloadMessages();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onPause();
    }

    @Override
    public void onCountChanged(int count) {
        reloadMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to every plugin in this stub; IMKit encodes the plugin's position in
        // the request code and hands the result only to the plugin that started the activity.
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sends a message body to this conversation and shows it in the list. */
    public void sendMessageContent(MessageContent content) {
        if (targetId == null) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, content);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                reloadMessages();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                messages.add(message);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void readConversation() {
        conversationType = Conversation.ConversationType.PRIVATE;
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Uri uri = getActivity().getIntent().getData();
        if (uri == null) {
            return;
        }
        targetId = uri.getQueryParameter("targetId");
        String type = uri.getLastPathSegment();
        if (type != null) {
            for (Conversation.ConversationType value : Conversation.ConversationType.values()) {
                if (value.getName().equals(type.toLowerCase(Locale.US))) {
                    conversationType = value;
                }
            }
        }
    }

    /** The newest page of messages; the conversation is marked read. */
    private void reloadMessages() {
        if (targetId == null) {
            return;
        }
        final int shown = Math.max(messages.size(), PAGE_SIZE);
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, -1, shown, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                messages.clear();
                messages.addAll(result);
                Collections.reverse(messages);
                adapter.notifyDataSetChanged();
                if (listView != null) {
                    listView.setSelection(Math.max(messages.size() - 1, 0));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    private void loadOlderMessages() {
        if (targetId == null) {
            listView.onRefreshComplete();
            return;
        }
        int oldest = messages.isEmpty() ? -1 : messages.get(0).getMessageId();
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, oldest, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                List<Message> older = new ArrayList<>(result);
                Collections.reverse(older);
                if (!messages.isEmpty()) {
                    // An empty list loads its newest page from the start; otherwise older ones go on top.
                    messages.addAll(0, older);
                } else {
                    messages.addAll(older);
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(Math.max(older.size() - 1, 0));
                listView.onRefreshComplete();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listView.onRefreshComplete();
            }
        });
    }

    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Message message = getItem(position);
            boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
            String sender = message.getSenderUserId();
            UserInfo user = sender == null ? null : RongUserInfoManager.getInstance().getUserInfo(sender);
            if (user == null && message.getContent() != null) {
                user = message.getContent().getUserInfo();
            }
            String name = user != null && user.getName() != null ? user.getName() : (sender == null ? "" : sender);
            String body;
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                body = ((TextMessage) content).getContent();
            } else if (content instanceof ImageMessage) {
                // Images show here as a text label and their local Uri, whereas IMKit draws a
                // thumbnail of the image in the message bubble.
                body = "[图片] " + ((ImageMessage) content).getLocalUri();
            } else {
                body = String.valueOf(content);
            }
            // A failed send is marked only by this text, with no way to resend; IMKit shows a
            // failure icon beside the message that resends it when tapped.
            String failed = message.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : "";
            view.setText(name + "\n" + body + failed);
            view.setGravity(mine ? Gravity.END : Gravity.START);
            view.setPadding(24, 12, 24, 12);
            return view;
        }
    }
}
