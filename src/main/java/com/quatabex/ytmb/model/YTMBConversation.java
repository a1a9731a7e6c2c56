/*
 * Holds one conversation entry: target id, name and avatar, latest message text and time, and
 * unread count.
 */
package com.quatabex.ytmb.model;

public class YTMBConversation {

    public String targetId = "";
    public String userName = "";
    public String userAvatar = "";

    public String msgContent = "";
    public String msgTime = "";
    public int unreadMessageCount = 0;

    /**
     * Replaces every default with its arguments, so a null argument leaves that field null.
     */
    public YTMBConversation(String targetId, String userName, String userAvatar, String content, String time, int count) {
        this.targetId = targetId;
        this.userName = userName;
        this.userAvatar = userAvatar;

        this.msgContent = content;
        this.msgTime = time;
        this.unreadMessageCount = count;
    }
}
