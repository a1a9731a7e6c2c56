/*
 * Holds a response listing sellers as name and numeric code pairs, with no behaviour beyond the
 * public fields.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class SellerSubModel extends BaseModel {
    public ResponseDataBean ResponseData;


    public static class ResponseDataBean {
        public List<DatasBean> Datas;

        public static class DatasBean {
            public String SellerName;
            public int SellerCode;
        }
    }
}
