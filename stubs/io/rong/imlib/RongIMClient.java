/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.imlib.RongIMClient). The RongCloud service can't be
 * had here, so this client keeps in memory the users, conversations and messages of this process:
 * connect() signs a user in by token, a message sent to a user is that user's incoming message
 * (handed to the receive listener when that user is connected), and conversations, history and
 * unread counts are computed from the stored messages. Callbacks arrive on the main thread.
 * A token names its user: the user id is the token's text before the first '@' (the whole token
 * without one), until the app names the signed-in user another id (bindCurrentUserId).
 */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID,
        PARAMETER_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("Network is unavailable."),
            CONNECTED("Connect Success."),
            CONNECTING("Connecting"),
            DISCONNECTED("Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT("Token incorrect.");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /** One stored message, kept once for both of its parties. */
    private static class Stored {
        int id;
        Conversation.ConversationType type;
        String senderId;
        String recipientId;
        MessageContent content;
        long sentTime;
        boolean read;
        boolean delivered;
        Set<String> hiddenFor = new HashSet<>();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, UserInfo> knownUsers = new HashMap<>();
    private int nextMessageId = 1;
    private String currentToken;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        client.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.trim().length() == 0) {
                    client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
                String userId;
                synchronized (client) {
                    userId = client.tokenUsers.get(token);
                    if (userId == null) {
                        int at = token.indexOf('@');
                        userId = at > 0 ? token.substring(0, at) : token;
                        client.tokenUsers.put(token, userId);
                    }
                    client.currentToken = token;
                    client.currentUserId = userId;
                }
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                client.deliverPending();
            }
        });
        return client;
    }

    /**
     * Names the signed-in user: the token in use now stands for userId, and what was stored under
     * the id the token gave moves to userId.
     */
    public void bindCurrentUserId(String userId) {
        if (userId == null || userId.length() == 0) {
            return;
        }
        boolean changed;
        synchronized (this) {
            changed = currentUserId != null && !userId.equals(currentUserId);
            if (changed) {
                for (Stored stored : messages) {
                    if (currentUserId.equals(stored.senderId)) {
                        stored.senderId = userId;
                    }
                    if (currentUserId.equals(stored.recipientId)) {
                        stored.recipientId = userId;
                    }
                    if (stored.hiddenFor.remove(currentUserId)) {
                        stored.hiddenFor.add(userId);
                    }
                }
            }
            if (currentToken != null) {
                tokenUsers.put(currentToken, userId);
            }
            if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                currentUserId = userId;
            }
        }
        if (changed) {
            post(new Runnable() {
                @Override
                public void run() {
                    deliverPending();
                }
            });
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        synchronized (this) {
            currentToken = null;
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    /**
     * Stores the message from the signed-in user to message.getTargetId(). A message to oneself
     * is handed at once to the receive listener.
     */
    public Message sendMessage(final Message message, String pushContent, String pushData,
                               final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getTargetId() == null || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return message;
        }
        final Stored stored;
        synchronized (this) {
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                stored = null;
            } else {
                stored = new Stored();
                stored.id = nextMessageId++;
                stored.type = message.getConversationType() == null ? Conversation.ConversationType.PRIVATE : message.getConversationType();
                stored.senderId = currentUserId;
                stored.recipientId = message.getTargetId();
                stored.content = message.getContent();
                stored.sentTime = System.currentTimeMillis();
                stored.read = currentUserId.equals(stored.recipientId);
                rememberUser(stored.content.getUserInfo());
                messages.add(stored);
            }
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        if (stored == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                    }
                }
            });
            return message;
        }
        message.setMessageId(stored.id);
        message.setSenderUserId(stored.senderId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(stored.sentTime);
        message.setSentStatus(Message.SentStatus.SENT);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
                deliverPending();
            }
        });
        return message;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final List<Conversation> list = buildConversations(types);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        final List<Message> list = new ArrayList<>();
        synchronized (this) {
            if (currentUserId != null) {
                // Newest first, as the SDK returns them.
                for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    Stored stored = messages.get(i);
                    if (stored.type == type && isVisible(stored) && otherParty(stored).equals(targetId)
                            && (oldestMessageId <= 0 || stored.id < oldestMessageId)) {
                        list.add(toMessage(stored));
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        boolean removed = false;
        synchronized (this) {
            if (currentUserId != null) {
                for (Stored stored : messages) {
                    if (stored.type == type && isVisible(stored) && otherParty(stored).equals(targetId)) {
                        stored.hiddenFor.add(currentUserId);
                        removed = true;
                    }
                }
            }
        }
        final boolean result = removed;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        boolean cleared = false;
        synchronized (this) {
            if (currentUserId != null) {
                for (Stored stored : messages) {
                    if (stored.type == type && !stored.read && currentUserId.equals(stored.recipientId)
                            && otherParty(stored).equals(targetId)) {
                        stored.read = true;
                        cleared = true;
                    }
                }
            }
        }
        final boolean result = cleared;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void getUnreadCount(final ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        final int count = countUnread(types);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(count);
            }
        });
    }

    /** Unread messages of the signed-in user in conversations of the given types. */
    public synchronized int countUnread(Conversation.ConversationType... types) {
        int count = 0;
        if (currentUserId == null) {
            return 0;
        }
        for (Stored stored : messages) {
            if (!stored.read && currentUserId.equals(stored.recipientId) && isVisible(stored) && hasType(types, stored.type)) {
                count++;
            }
        }
        return count;
    }

    private synchronized List<Conversation> buildConversations(Conversation.ConversationType... types) {
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        if (currentUserId == null) {
            return new ArrayList<>();
        }
        for (Stored stored : messages) {
            if (!isVisible(stored) || !hasType(types, stored.type)) {
                continue;
            }
            String other = otherParty(stored);
            String key = stored.type.getName() + "/" + other;
            Conversation conversation = byKey.get(key);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setConversationType(stored.type);
                conversation.setTargetId(other);
                byKey.put(key, conversation);
            }
            // Messages are kept in send order, so the last one seen is the latest.
            conversation.setLatestMessage(stored.content);
            conversation.setLatestMessageId(stored.id);
            conversation.setSenderUserId(stored.senderId);
            conversation.setSentTime(stored.sentTime);
            conversation.setReceivedTime(stored.sentTime);
            if (!stored.read && currentUserId.equals(stored.recipientId)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        List<Conversation> list = new ArrayList<>(byKey.values());
        for (Conversation conversation : list) {
            UserInfo user = knownUsers.get(conversation.getTargetId());
            conversation.setConversationTitle(user != null && user.getName() != null ? user.getName() : conversation.getTargetId());
            Uri portrait = user != null ? user.getPortraitUri() : null;
            conversation.setPortraitUrl(portrait != null ? portrait.toString() : "");
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Hands the signed-in user's undelivered incoming messages to the receive listener. */
    private void deliverPending() {
        List<Message> pending = new ArrayList<>();
        synchronized (this) {
            if (currentUserId == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                return;
            }
            for (Stored stored : messages) {
                if (!stored.delivered && currentUserId.equals(stored.recipientId)) {
                    stored.delivered = true;
                    pending.add(toMessage(stored));
                }
            }
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener == null) {
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            listener.onReceived(pending.get(i), pending.size() - 1 - i);
        }
    }

    private Message toMessage(Stored stored) {
        Message message = new Message();
        message.setMessageId(stored.id);
        message.setConversationType(stored.type);
        message.setTargetId(otherParty(stored));
        message.setSenderUserId(stored.senderId);
        message.setContent(stored.content);
        message.setSentTime(stored.sentTime);
        message.setReceivedTime(stored.sentTime);
        boolean mine = currentUserId != null && currentUserId.equals(stored.senderId);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(mine ? Message.SentStatus.SENT : (stored.read ? Message.SentStatus.READ : Message.SentStatus.RECEIVED));
        return message;
    }

    private boolean isVisible(Stored stored) {
        return (currentUserId.equals(stored.senderId) || currentUserId.equals(stored.recipientId))
                && !stored.hiddenFor.contains(currentUserId);
    }

    private String otherParty(Stored stored) {
        return currentUserId.equals(stored.senderId) ? stored.recipientId : stored.senderId;
    }

    private static boolean hasType(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void rememberUser(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            knownUsers.put(userInfo.getUserId(), userInfo);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
