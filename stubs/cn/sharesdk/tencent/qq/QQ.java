/*
 * Stand-in for MobSDK ShareSDK (cn.sharesdk.tencent.qq.QQ): the QQ platform; a share reports that its
 * client app is not installed.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
