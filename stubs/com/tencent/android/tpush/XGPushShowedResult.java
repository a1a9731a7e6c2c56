/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): a notification that was shown,
 * handed to XGPushBaseReceiver.onNotificationShowedResult.
 */
package com.tencent.android.tpush;

/**
 * Title and content can be read here only through toString. The library's class also has getTitle
 * and getContent.
 */
public class XGPushShowedResult {
    private final int notifactionId;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(int notifactionId, String title, String content, String customContent) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public int getNotifactionId() {
        return notifactionId;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [notifactionId=" + notifactionId + ", title=" + title
                + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
