package com.quatabex.ytmb.sandbox.model;

/**
 * The EMS product (EMSProductInfo of UserSignIn). Spec is the edition: 1 快捷版, 3 标准版,
 * 5 专业版, 7 企业版; Series is "0", "1", "3", "5" or "V".
 */
public class EMSProduct {
    public String Code;
    public int Spec;
    public String Series;

    public EMSProduct() {
    }

    public EMSProduct(String product4EMSCode) {
        Code = product4EMSCode;
    }
}
