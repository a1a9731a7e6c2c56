/*
 * Response model whose payload is a list of message records with abbreviated field names.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

/**
 * 功能：消息内容
 */


public class MessageInfoModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public List<MessageInfo> Datas;

        public static class MessageInfo {
            /***流水**/
            public int C;
            /**消息内容**/
            public String MFS;
            /*价格***/
            public String MDC;
            /*标题**/
            public String MFI;
            /*图片**/
            public String MFT;
            /*是否是真人**/
            public boolean RIC;
            /**消息提交**/
            public int RP;
            /**消息发出ID**/
            public String RT;
            /**消息方向，1表示内部账号消息，2表示客户消息，3表示商家自已消息**/
            public int MDT;
            /**创建时间**/
            public String SYS4CT;


        }
    }
}
