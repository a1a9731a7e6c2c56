/*
 * Stand-in for MobSDK ShareSDK (cn.sharesdk.wechat.friends.Wechat): the Wechat platform; a share reports that its
 * client app is not installed.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
