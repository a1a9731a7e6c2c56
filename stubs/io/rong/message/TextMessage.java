/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.message.TextMessage): a text body with an optional
 * extra string that travels with the message.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "TextMessage{content=" + content + ", extra=" + extra + "}";
    }
}
