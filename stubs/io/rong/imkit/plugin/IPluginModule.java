/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.plugin.IPluginModule): a button of the chat input
 * that starts an action (pick an image...) and gets that action's activity result.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.fragment.ConversationFragment;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(ConversationFragment currentFragment);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
