/*
 * Runs on the main-thread executor, passing the saver's conversation list to the fragment to
 * rebuild its items.
 */
package com.quatabex.ytmb.ui.im;

class ConversationReloadTask implements Runnable {
    final ConversationExtraSaver saver;

    ConversationReloadTask(ConversationExtraSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        saver.fragment.buildConversationItems(saver.conversations);
    }
}
