/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): a notification that was opened
 * or cleared, handed to XGPushBaseReceiver.onNotificationClickedResult.
 */
package com.tencent.android.tpush;

/**
 * Title and content can be read here only through toString. The library's class also has getters
 * for them, such as getTitle and getContent.
 */
public class XGPushClickedResult {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(long actionType, String title, String content, String customContent) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title
                + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
