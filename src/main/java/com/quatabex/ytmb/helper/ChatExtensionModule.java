package com.quatabex.ytmb.helper;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the place of the SDK's DefaultExtensionModule (see RongCloudEvent). It keeps the default
 * plugins but offers no emoticon tab, because the chat input rejects emoji (ConversationActivity).
 */
public class ChatExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }
}
