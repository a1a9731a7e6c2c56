/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): the receiver base the app
 * extends. No push server is reached here, so what arrives is what XGPushManager itself sends on
 * this device (register/unregister/account feedback) or a message broadcast to the app with
 * ACTION_PUSH_MESSAGE; onReceive turns each intent into the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive never calls onSetTagResult, onDeleteTagResult, onSetAttributeResult,
 * onDeleteAttributeResult or onQueryTagsResult, because no feedback type here maps to them. In the
 * library these report tag and attribute operations. Subclasses must still implement them, but in
 * this stub they never run.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";

    /** Extras of ACTION_FEEDBACK. */
    public static final String EXTRA_FEEDBACK_TYPE = "TPUSH.FEEDBACK";
    public static final String EXTRA_ERROR_CODE = "TPUSH.ERRORCODE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_OPERATION_TEXT = "operation";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_ACCOUNT = 3;
    public static final int FEEDBACK_DELETE_ACCOUNT = 4;

    /** Extras of ACTION_PUSH_MESSAGE. */
    public static final String EXTRA_MESSAGE_TYPE = "PUSH.MESSAGE_TYPE";
    public static final String EXTRA_NOTIFACTION_ID = "notifaction_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final int MESSAGE_TEXT = 1;
    public static final int MESSAGE_NOTIFICATION_SHOWED = 2;
    public static final int MESSAGE_NOTIFICATION_CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String text = intent.getStringExtra(EXTRA_OPERATION_TEXT);
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                    break;
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, code);
                    break;
                case FEEDBACK_SET_ACCOUNT:
                    onSetAccountResult(context, code, text);
                    break;
                case FEEDBACK_DELETE_ACCOUNT:
                    onDeleteAccountResult(context, code, text);
                    break;
                default:
                    break;
            }
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0)) {
                case MESSAGE_TEXT:
                    onTextMessage(context, new XGPushTextMessage(title, content, customContent));
                    break;
                case MESSAGE_NOTIFICATION_SHOWED:
                    onNotificationShowedResult(context, new XGPushShowedResult(
                            intent.getIntExtra(EXTRA_NOTIFACTION_ID, 0), title, content, customContent));
                    break;
                case MESSAGE_NOTIFICATION_CLICKED:
                    onNotificationClickedResult(context, new XGPushClickedResult(
                            intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE),
                            title, content, customContent));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
