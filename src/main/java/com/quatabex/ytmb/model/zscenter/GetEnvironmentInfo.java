/*
 * Response model whose payload, EnvironmentInfo, is a non-static inner class, so creating one
 * needs an enclosing GetEnvironmentInfo instance.
 */
package com.quatabex.ytmb.model.zscenter;

/**
 * 功能：获取系统初始信息
 */

public class GetEnvironmentInfo  extends BaseModel {

    public EnvironmentInfo ResponseData;

    public class EnvironmentInfo {

        /**
         * 返回没有读的消息个数
         */
        public int USER_UnReadPMCount;
    }
}
