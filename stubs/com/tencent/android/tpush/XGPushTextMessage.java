/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): a pass-through (silent)
 * message handed to XGPushBaseReceiver.onTextMessage.
 */
package com.tencent.android.tpush;

/**
 * The title can be read here only through toString. The library's class also has getTitle.
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent="
                + customContent + "]";
    }
}
