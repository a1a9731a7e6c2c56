/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.IExtensionModule): a module that supplies the
 * chat input's plugins (the buttons under the input) and emoticon tabs.
 */
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();
}
