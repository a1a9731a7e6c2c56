/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.plugin.ImagePlugin): picks an image and sends it
 * as an ImageMessage to the conversation of the fragment it was clicked in.
 */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_CODE = 23;
    private ConversationFragment fragment;

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(ConversationFragment currentFragment) {
        fragment = currentFragment;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        currentFragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || fragment == null) {
            return;
        }
        Uri uri = data.getData();
        fragment.sendMessageContent(ImageMessage.obtain(uri, uri));
    }
}
