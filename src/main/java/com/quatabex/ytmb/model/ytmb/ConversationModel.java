/*
 * Subclass of the io.rong.imlib Conversation model that adds no fields or methods.
 */
package com.quatabex.ytmb.model.ytmb;

import io.rong.imlib.model.Conversation;

public class ConversationModel extends Conversation {
}
