/*
 * Serializable notification payload of a title, body and action string; the no-argument
 * constructor leaves all three null.
 */
package com.quatabex.ytmb.model.ytmb;

import java.io.Serializable;

public class PushModel implements Serializable {

    /**
     * 推送标题
     */
    public String pushTitle;
    /**
     * 推送内容
     */
    public String pushContent;
    /**
     * 用于显示通知后打开页面所需要的参数
     */
    public String action;

    public PushModel() {
    }

    public PushModel(String pushTitle, String pushContent, String action) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.action = action;
    }
}
