/*
 * Scans conversations and stores a message extra for each one whose latest message carries
 * parseable extra JSON with a user id matching the conversation's sender and a non-blank name.
 * Once the scan ends, it posts a ConversationReloadTask to the main-thread executor. That task
 * hands the same list back to the fragment to rebuild its items.
 */
package com.quatabex.ytmb.ui.im;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

class ConversationExtraSaver implements Runnable {
    final ConversationListFragment fragment;
    final List conversations;

    ConversationExtraSaver(ConversationListFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    public void run() {
        if (conversations != null && conversations.size() > 0) {
            int size = conversations.size();
            for (int i = 0; i < size; i++) {
                Conversation item = (Conversation) conversations.get(i);
                MessageContent content = item.getLatestMessage();
                String[] relations = BusHelper.getIMMessageInfo(content);
                // The second element returned for the latest message is taken as extra JSON, and
                // blank values skip parsing.
                if (!StringUtils.isBlank(relations[1])) {
                    try {
                        MessageExtra extra = JSON.parseObject(relations[1], MessageExtra.class);
                        if (extra != null)
                            if (!StringUtils.isBlank(extra.IMUser_id) && extra.IMUser_id.equals(item.getSenderUserId())) {
                                if (!StringUtils.isBlank(extra.IMUser_name)) {
                                    DBHelper.getInstance().addMessageExtra(extra);
                                }
                            }

                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }

        }

        // Posted even when nothing was saved or the list was null or empty.
        SingletonAppExecutors.getInstance().mainThread().execute(new ConversationReloadTask(ConversationExtraSaver.this));
    }
}
