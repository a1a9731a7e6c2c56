/*
 * Models a response of zone entries plus a provinces string array beside the list. Each entry has
 * a code, name, parent link, hot flag, map point, radius and three further parent district codes.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class ZoneCityCbdModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public String[] provinces;
        public List<ZoneCityCbd> Datas;

        public static class ZoneCityCbd {
            public int Code;
            public String Name;
            public int ParentZoneCityCode;
            public int InnerOrder;
            public String NameFPI;
            /**
             * IsHot is an int here, whereas ZoneCitysModel declares it boolean.
             */
            public int IsHot;
            public double BaiDuPointLng;
            public double BaiDuPointLat;
            public int Radius;
            public int ParentAZoneCityDistrictCode;
            public int ParentBZoneCityDistrictCode;
            public int ParentCZoneCityDistrictCode;
        }
    }
}
