/*
 * Holds a response whose payload carries a single QR code URL string.
 */
package com.quatabex.ytmb.model.zscenter;

public class SellerQRcodeModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {

        public String QRUrl;
    }
}
