/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.DefaultExtensionModule): the module the SDK
 * registers by itself; it offers the image plugin and the emoji tab.
 */
package io.rong.imkit;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(new EmojiTab());
        return tabs;
    }
}
