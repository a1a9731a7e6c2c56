/*
 * Stand-in for MobSDK ShareSDK (cn.sharesdk.wechat.moments.WechatMoments): the WechatMoments platform; a share reports that its
 * client app is not installed.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
