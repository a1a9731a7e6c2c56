/*
 * Response model whose payload carries a single IdentifierCode string, next to the inherited
 * result code and message.
 */
package com.quatabex.ytmb.model.zscenter;

public class ClaimSendValidateCodeModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public String IdentifierCode;
    }
}
