/*
 * Invisible trampoline activity for notification taps: it shows an empty layout and routes on the
 * notify_action extra. onCreate passes its launch intent to onNewIntent, so first launches and
 * later deliveries take one path. An IM message action finishes this activity and then either
 * opens a private chat or closes open IM screens and opens a new one.
 */
package com.quatabex.ytmb.ui.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.ui.im.IMActivity;
import com.quatabex.ytmb.util.ActivityStack;

/**
 * 跳转
 */

public class JumpActivity extends Activity {

    /**
     * Holds this activity itself; it is used to start the next screen after finish has been
     * called.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fl = new FrameLayout(this);
        setContentView(fl);

        // 获得Intent对象
        Intent intent = getIntent();
        context = JumpActivity.this;

        // Reuses onNewIntent so that the launch intent is handled exactly like later intents.
        onNewIntent(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // 获得消息附加数据
            String notifyAction = intent.getStringExtra("notify_action");
            // The constant comes first in equals, so a missing extra gives false instead of an
            // exception.
            if ("notify_action_im_msg".equals(notifyAction)) {
                String conversationType = intent.getStringExtra("conversationType");
                String targetId = intent.getStringExtra("targetId");
                String activityUrl = intent.getStringExtra("activityUrl");
                String userName = intent.getStringExtra("userName");
                String userImg = intent.getStringExtra("userImg");

                // finish only schedules the end of this activity, so the next screen can still be
                // started from its context below.
                finish();

                // Only the activityUrl value "conversation" opens a private chat; any other value,
                // null included, closes open IM screens and opens a new one.
                if ("conversation".equals(activityUrl)) {
                    RongCloudEvent.getInstance().startPrivateChat(context, targetId, userName, userImg);
                } else {
                    ActivityStack.getInstance().finishActivitiesOfClass(IMActivity.class);

                    Navigator.openIM(context, 0);
                }
            } else if ("NOTIFY_ACTION_PUSH".equals(notifyAction)) {
                String url = intent.getStringExtra("URL");
            }
        }
    }
}
