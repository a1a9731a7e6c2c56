/*
 * Models a response of cities plus a provinces string array beside the list. Each city has a code,
 * name, parent city code, inner order and a long Sys4Version.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class ZoneCityModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public String[] provinces;
        public List<ZoneCity> Datas;

        public static class ZoneCity {
            public int Code;
            public String Name;
            public int ParentZoneCityCode;
            public int InnerOrder;
            public long Sys4Version;
        }

    }
}
