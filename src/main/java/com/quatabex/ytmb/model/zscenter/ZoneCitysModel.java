/*
 * Models a response of city records richer than ZoneCityModel. Besides code, name, parents and
 * order, each record carries capital, hot, index-catalog and open flags, a map zoom level and
 * point, NameFPI and a subdomain code.
 */
package com.quatabex.ytmb.model.zscenter;

import java.util.List;

public class ZoneCitysModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        public String[] provinces;
        public List<ZoneCitys> Datas;


        public static class ZoneCitys {
            public int Code;
            public String Name;
            public int ParentZoneProvinceCode;
            public int ParentZoneCityCode;
            public int InnerOrder;
            public boolean IsCapitalCity;
            public boolean IsHot;
            public boolean IsInIndexCatalog;
            /**
             * Declared long, as in ZoneCityModel, while ZoneProvincesModel uses int for its
             * Sys4Version.
             */
            public long Sys4Version;
            public boolean IsOpen;
            public int BaiDuPointZoomLevel;
            public double BaiDuPointLng;
            public double BaiDuPointLat;
            public String NameFPI;
            public String SubDomainCode;
        }
    }
}
