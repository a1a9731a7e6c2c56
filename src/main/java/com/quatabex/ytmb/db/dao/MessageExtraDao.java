/*
 * Declares lookup by Id, insert, delete and full listing for MessageExtra records, implemented by
 * MessageExtraDao_Impl.
 */
package com.quatabex.ytmb.db.dao;

import com.quatabex.ytmb.db.Entity.MessageExtra;

import java.util.List;

public interface MessageExtraDao {
    MessageExtra queryMessageExtraById(String id);

    void addMessageExtra(MessageExtra messageExtra);

    void deleteMessageExtra(MessageExtra messageExtra);

    List<MessageExtra> queryMessageExtraList();
}
