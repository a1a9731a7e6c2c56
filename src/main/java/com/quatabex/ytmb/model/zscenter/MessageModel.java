/*
 * Response model whose payload is a list of Serializable message entries, each holding one int and
 * three strings under abbreviated names.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：消息类
 */
public class MessageModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public List<MessageList> Datas;

        public static class MessageList implements Serializable {
            public int UC;
            public String MC;
            public String MCPNG;
            public String NMS;
        }
    }
}
