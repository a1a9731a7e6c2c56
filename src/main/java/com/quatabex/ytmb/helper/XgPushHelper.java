package com.quatabex.ytmb.helper;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

/**
 * XinGe push: binds the signed-in EMS user as the push account, unbinds it on logout, and handles
 * the app's pass-through messages (PushPenetrateMsg).
 */
public class XgPushHelper {

    /** Action of a payment receipt notice; it is spoken aloud when receipt notices are on. */
    public static final String ACTION_NOTICE_PAY = "Notice_Pay";

    private static volatile XgPushHelper instance;

    private XgPushHelper() {
    }

    public static XgPushHelper getInstance() {
        if (instance == null) {
            synchronized (XgPushHelper.class) {
                if (instance == null) {
                    instance = new XgPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The push account of the signed-in user: the EMS user id.
     */
    private String getAccount() {
        return String.valueOf(CacheHelper.getInstance().getEmsUid());
    }

    /**
     * Registers the device with XinGe, then binds the signed-in user's account to it; on success
     * posts "PUSH_REG_SUCCESS".
     */
    public void registerAccount() {
        final Context context = AppLifecycle.getAppContext();
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.logObject("信鸽注册成功，token：" + data);
                XGPushManager.bindAccount(context, getAccount(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        LogUtils.logObject("信鸽账号绑定成功：" + getAccount());
                        EventHelper.post("PUSH_REG_SUCCESS");
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LogUtils.logObject("信鸽账号绑定失败：" + errCode + "," + msg);
                    }
                });
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.logObject("信鸽注册失败：" + errCode + "," + msg);
            }
        });
    }

    /**
     * Unbinds the signed-in user's account, so this device gets no more pushes for it. callback may
     * be null.
     */
    public void unregisterAccount(Context context, XGIOperateCallback callback) {
        XGPushManager.delAccount(context, getAccount(), callback);
    }

    /**
     * A pass-through message. Arrived (a receiver's context, any thread): a payment notice is
     * spoken when receipt notices are on, and the to-do list and the main screen refresh. Opened by
     * the user (an Activity: notification tap or notify_detail link): a message whose DataValue is a
     * web address opens it, any other opens the to-do list on the message's module tab.
     */
    public static void handlePushMessage(Context context, PushPenetrateMsg msg) {
        if (msg == null || context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (StringUtils.isHttpUrl(msg.DataValue)) {
                Navigator.openWeb(context, msg.DataValue);
            } else {
                Navigator.openUpcoming((Activity) context, msg.Model);
            }
            return;
        }
        LogUtils.logObject("信鸽透传消息：" + msg.Model + "/" + msg.Action);
        if (ACTION_NOTICE_PAY.equals(msg.Action)) {
            if (CacheHelper.getInstance().getReceiptState() && !StringUtils.isBlank(msg.DataValue)) {
                VoiceHelper.getInstance().speak(msg.DataValue, TextToSpeech.QUEUE_ADD);
            }
        }
        EventHelper.postEvent("MAIN_UPCOMING_REFRESH");
        EventHelper.postEvent("PUSH_GET_DOWN");
    }
}
