/*
 * Models a response of provinces plus a provinces string array beside the list. Each province has
 * a code, name, region, inner order and version.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class ZoneProvincesModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public String[] provinces;
        public List<ZoneProvinces> Datas;

        public static class ZoneProvinces {
            public int Code;
            public String Name;
            public String Region;
            public int InnerOrder;
            public int Sys4Version;
        }
    }
}
