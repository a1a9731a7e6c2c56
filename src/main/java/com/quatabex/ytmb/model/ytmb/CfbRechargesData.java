package com.quatabex.ytmb.model.ytmb;

/**
 * A recharge order from the ARK "cfbrecharges" call: RechargeStyle 11 pays by Alipay with
 * AliPayPars, 10 by WeChat with WxPayPars.
 */
public class CfbRechargesData {
    public int RechargeStyle;
    public AliPayPars AliPayPars;
    public WxPayPars WxPayPars;

    public static class AliPayPars {
        public String PayUrl;
    }

    public static class WxPayPars {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }
}
