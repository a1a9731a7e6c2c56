/*
 * Handles the push SDK's callbacks. Registration, unregister and tag results are only logged.
 * Pass-through text messages are parsed on a network-IO thread and handed to XgPushHelper. A shown
 * notification is either cancelled, stored as the current push model with events posted, or
 * dispatched at once, and a clicked one opens the main screen with its parsed message.
 * PushPenetrateMsg.dataToModel parses every payload, and only the shown-notification callback
 * checks its result for null. The account, attribute and tag-query callbacks do nothing.
 */
package com.quatabex.ytmb.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.XgPushHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ytmb.PushPenetrateMsg;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;

/**
 * 信鸽推送自定义接收器
 */
public class XinGePushReceiver extends XGPushBaseReceiver {

    //反注册的结果回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text so the log
        // shows which one came back.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogUtils.logObject("信鸽推送：" + text);
    }

    //删除标签的反馈
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogUtils.logObject("信鸽标签删除推送：" + text);
    }

    //如果该注册返回码为0，则表示注册成功，反之注册失败。
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult xgPushRegisterResult) {
        // Both arguments must be non-null, because the result's token is read on the success path.
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = xgPushRegisterResult + "注册成功";
            String accessToken = xgPushRegisterResult.getToken();
        } else {
            text = xgPushRegisterResult + "注册失败错误码：" + errorCode;
        }
        LogUtils.logObject("信鸽推送：" + text);
    }

    //设置标签的结果回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogUtils.logObject("信鸽标签设置：" + text);
    }

    //透传消息的处理方法
    @Override
    public void onTextMessage(Context context, final XGPushTextMessage xgPushTextMessage) {
        // The callback returns at once, and parsing and dispatch run on the shared network-IO
        // executor. An Exception thrown there is caught and logged rather than propagated to the
        // SDK's thread.
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    //透传消息的处理方法
                    if (AppLifecycle.isDebugEnabled()) {
                        String text = "收到静默透传消息:" + xgPushTextMessage.toString();
                        LogUtils.logObject("信鸽推送：" + text);
                        LogUtils.logObject("信鸽推送内容：" + xgPushTextMessage.getContent());
                        LogUtils.logObject("信鸽推送扩展内容：" + xgPushTextMessage.getCustomContent());
                    }
                    //如果含义为空则直接返回
                    if (StringUtils.isBlank(xgPushTextMessage.getContent())) {
                        return;
                    }
                    //处理透传信息
                    PushPenetrateMsg msg = PushPenetrateMsg.dataToModel(xgPushTextMessage.getContent());
                    XgPushHelper.handlePushMessage(context, msg);
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        });
    }

    //通知展示回调。该展示结果的含义为该条信息是否在通知栏显示成功。
    @Override
    public void onNotificationShowedResult(Context context,
                                           XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null) {
            return;
        }
        // When BusHelper says requests cannot resume, the notification already on screen is
        // removed by its id and the payload is ignored.
        if (!BusHelper.IsCanResumeRequest()){
            //不弹出消息
            XGPushManager.cancelNotifaction(context,xgPushShowedResult.getNotifactionId());
            return;
        }
        //获取自定义key-value推送消息内容
        String content = xgPushShowedResult.getCustomContent();

        // Here the payload comes from the custom key-value content, not the message body. A
        // Notice_Pay action is dispatched immediately, the same way as a pass-through message. Any
        // other action is stored as the pending push model in CacheHelper, and then the two events
        // are posted so that subscribers can read it. A payload that does not parse is only
        // logged.
        PushPenetrateMsg msg = PushPenetrateMsg.dataToModel(content);
        if (msg!=null){
            if(!"Notice_Pay".equals(msg.Action)){
                CacheHelper.getInstance().setPushModel(msg);
                EventHelper.postEvent("MAIN_UPCOMING_REFRESH");
                EventHelper.postEvent("PUSH_GET_DOWN");
            }else{
                XgPushHelper.handlePushMessage(context, msg);
            }
        }

        LogUtils.logObject("信鸽自定义内容" + content);
        LogUtils.logObject("信鸽推送onNotifactionShowedResult：" + xgPushShowedResult.toString());
    }

    //同通知展示回调，通知栏点击结果回调。
    @Override
    public void onNotificationClickedResult(Context context,
                                            XGPushClickedResult xgPushClickedResult) {
        // This log line runs before the null check, so it appears even for callbacks that are then
        // ignored.
        LogUtils.logString("+++++++++++++++ 信鸽通知被点击 跳转到指定页面。");
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        String text = "信鸽广播接收到通知被点击:" + xgPushClickedResult.toString();
        //获取自定义key-value
        if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            PushPenetrateMsg msg = PushPenetrateMsg.dataToModel(xgPushClickedResult.getCustomContent());
            text = "通知被打开 :" + xgPushClickedResult;
            if (msg!=null){
                LogUtils.logObject("信鸽通知栏信息解析"+JSON.toJSONString(msg));
            }
            Navigator.openMainFromPush(context,msg);
        } else if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            text = "通知被清除 :" + xgPushClickedResult;
        }

        LogUtils.logObject("信鸽推送：" + text);
    }

    /**
     * Account, attribute and tag-query results are accepted and not acted on.
     */
    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {

    }

    @Override

    public void onSetAccountResult(Context context, int errorCode, String account) {

    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {

    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {

    }

    /**
     * 字符串截取
     */
    public String splitData(String text, String start, String end) {
        // Returns the part of text between the first start and the first end, without start. For
        // "a[x]b" with "[" and "]": startIndex=1, endIndex=3, substring(1,3)="[x", then "x". It
        // returns null when either marker is missing. It also returns null when end comes before
        // the end of start, because substring throws and the exception is caught.
        try {
            // Both markers are searched from position 0. For "]a[x]" with "[" and "]",
            // startIndex=2 and endIndex=0, so substring throws and null comes back. A null text or
            // marker also throws inside the try and yields null.
            int startIndex = text.indexOf(start);
            int endIndex = text.indexOf(end);
            if (startIndex < 0) {
                return null;
            }
            if (endIndex < 0) {
                return null;
            }
            return text.substring(startIndex, endIndex).substring(start.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
