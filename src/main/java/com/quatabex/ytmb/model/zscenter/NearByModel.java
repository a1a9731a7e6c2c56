/*
 * Response model for a seller's location: zone codes and names, Baidu longitude and latitude, an
 * address, apply flags, and three read-only groups (A, B and C) of nearby subway line, station,
 * distance and business-area name. Each String getter cleans one field: the exact text "null" or
 * "Null" is overwritten with an empty string in the field itself, then returned. Reading a public
 * field directly skips that cleaning, so code that needs it must go through the getter.
 */
package com.quatabex.ytmb.model.zscenter;

/**
 * 功能：商家坐标位置model
 */

public class NearByModel extends BaseModel {

    public NearBy ResponseData;

    public static class NearBy {
        /**
         * Zone codes are ints, and their names are separate String fields below; nothing here
         * keeps a code and its name in step.
         */
        public int ParentZoneProvinceCode;
        public int ParentZoneCityCode;
        public int ParentZoneCityDistrictCode;
        public int ParentZoneCityCBDCode;
        /**
         * Coordinates are doubles; a value the response omits reads as 0.0, which cannot be told
         * apart from a real zero coordinate.
         */
        public double BaiDuPointLng;
        public double BaiDuPointLat;
        /**
         * The two flag names differ: the latitude flag has LBS in its name and the longitude flag
         * does not, so each must be spelled exactly when read or set.
         */
        public boolean IsSellerApply4LBSBaiDuPointLat;
        public boolean IsSellerApply4BaiDuPointLng;
        public String ReadOnly_ParentZoneCityCBDName;
        public boolean IsSellerApply4LBSDistrictCode;
        public boolean IsSellerApply4LBSCBDCode;
        public String AddressText;
        public boolean IsSellerApply4LBSAddress;
        public String ParentZoneProvinceName;
        public String ParentZoneCityName;
        public String ParentZoneCityDistrictName;
        public String ParentZoneCityCBDName;
        /**
         * Three parallel groups, A, B and C, each with a way name, station name, station distance
         * and business-area name; distance is a String, not a number.
         */
        public String ReadOnly_ExtNearBySubWay_A_WayName;
        public String ReadOnly_ExtNearBySubWay_A_StationName;
        public String ReadOnly_ExtNearBySubWay_A_StationDistance;
        public String ReadOnly_ExtNearByCBDName_A;
        public String ReadOnly_ExtNearBySubWay_B_WayName;
        public String ReadOnly_ExtNearBySubWay_B_StationName;
        public String ReadOnly_ExtNearBySubWay_B_StationDistance;
        public String ReadOnly_ExtNearByCBDName_B;
        public String ReadOnly_ExtNearBySubWay_C_WayName;
        public String ReadOnly_ExtNearBySubWay_C_StationName;
        public String ReadOnly_ExtNearBySubWay_C_StationDistance;
        public String ReadOnly_ExtNearByCBDName_C;
        public int SellerCode;
        public boolean IsDoModelOk;

        /***********解决后台值为null***************/
        public String getParentZoneProvinceName() {
            // The literal is compared first, so a Java null field gives false and is returned as
            // null. Only the exact spellings "null" and "Null" are caught, so "NULL" passes
            // through. For example, "Null" becomes "", and the field keeps "" after the call.
            if ("null".equals(ParentZoneProvinceName) || "Null".equals(ParentZoneProvinceName)) {
                ParentZoneProvinceName = "";
            }
            return ParentZoneProvinceName;
        }

        /**
         * Same cleaning as the province getter, applied to the city name.
         */
        public String getParentZoneCityName() {
            if ("null".equals(ParentZoneCityName) || "Null".equals(ParentZoneCityName)) {
                ParentZoneCityName = "";
            }
            return ParentZoneCityName;
        }

        /**
         * Same cleaning, applied to the district name.
         */
        public String getParentZoneCityDistrictName() {
            if ("null".equals(ParentZoneCityDistrictName) || "Null".equals(ParentZoneCityDistrictName)) {
                ParentZoneCityDistrictName = "";
            }
            return ParentZoneCityDistrictName;
        }

        /**
         * Same cleaning, applied to the business-area name.
         */
        public String getParentZoneCityCBDName() {
            if ("null".equals(ParentZoneCityCBDName) || "Null".equals(ParentZoneCityCBDName)) {
                ParentZoneCityCBDName = "";
            }
            return ParentZoneCityCBDName;
        }

        /**
         * Cleans the read-only business-area name on its own; calling this leaves
         * ParentZoneCityCBDName unchanged, and the other getter leaves this field unchanged.
         */
        public String getReadOnly_ParentZoneCityCBDName() {
            if ("null".equals(ReadOnly_ParentZoneCityCBDName) || "Null".equals(ReadOnly_ParentZoneCityCBDName)) {
                ReadOnly_ParentZoneCityCBDName = "";
            }
            return ReadOnly_ParentZoneCityCBDName;
        }

        /**
         * Writes the cleaned value back, so later direct reads of AddressText also see "".
         */
        public String getAddressText() {
            if ("null".equals(AddressText) || "Null".equals(AddressText)) {
                AddressText = "";
            }
            return AddressText;
        }

        /**
         * Same cleaning for group A's way name.
         */
        public String getReadOnly_ExtNearBySubWay_A_WayName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_A_WayName) || "Null".equals(ReadOnly_ExtNearBySubWay_A_WayName)) {
                ReadOnly_ExtNearBySubWay_A_WayName = "";
            }
            return ReadOnly_ExtNearBySubWay_A_WayName;
        }

        /**
         * Same cleaning for group A's station name.
         */
        public String getReadOnly_ExtNearBySubWay_A_StationName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_A_StationName) || "Null".equals(ReadOnly_ExtNearBySubWay_A_StationName)) {
                ReadOnly_ExtNearBySubWay_A_StationName = "";
            }
            return ReadOnly_ExtNearBySubWay_A_StationName;
        }

        /**
         * Distance is text; after cleaning it may be "", and a numeric parse of "" throws.
         */
        public String getReadOnly_ExtNearBySubWay_A_StationDistance() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_A_StationDistance) || "Null".equals(ReadOnly_ExtNearBySubWay_A_StationDistance)) {
                ReadOnly_ExtNearBySubWay_A_StationDistance = "";
            }
            return ReadOnly_ExtNearBySubWay_A_StationDistance;
        }

        /**
         * Same cleaning for group A's business-area name.
         */
        public String getReadOnly_ExtNearByCBDName_A() {
            if ("null".equals(ReadOnly_ExtNearByCBDName_A) || "Null".equals(ReadOnly_ExtNearByCBDName_A)) {
                ReadOnly_ExtNearByCBDName_A = "";
            }
            return ReadOnly_ExtNearByCBDName_A;
        }

        /**
         * Group B getters repeat group A's cleaning field by field.
         */
        public String getReadOnly_ExtNearBySubWay_B_WayName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_B_WayName) || "Null".equals(ReadOnly_ExtNearBySubWay_B_WayName)) {
                ReadOnly_ExtNearBySubWay_B_WayName = "";
            }
            return ReadOnly_ExtNearBySubWay_B_WayName;
        }

        /**
         * Same cleaning for group B's station name.
         */
        public String getReadOnly_ExtNearBySubWay_B_StationName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_B_StationName) || "Null".equals(ReadOnly_ExtNearBySubWay_B_StationName)) {
                ReadOnly_ExtNearBySubWay_B_StationName = "";
            }
            return ReadOnly_ExtNearBySubWay_B_StationName;
        }

        /**
         * Same as group A's distance: the result may be "" rather than a number.
         */
        public String getReadOnly_ExtNearBySubWay_B_StationDistance() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_B_StationDistance) || "Null".equals(ReadOnly_ExtNearBySubWay_B_StationDistance)) {
                ReadOnly_ExtNearBySubWay_B_StationDistance = "";
            }
            return ReadOnly_ExtNearBySubWay_B_StationDistance;
        }

        /**
         * Same cleaning for group B's business-area name.
         */
        public String getReadOnly_ExtNearByCBDName_B() {
            if ("null".equals(ReadOnly_ExtNearByCBDName_B) || "Null".equals(ReadOnly_ExtNearByCBDName_B)) {
                ReadOnly_ExtNearByCBDName_B = "";
            }
            return ReadOnly_ExtNearByCBDName_B;
        }

        /**
         * Group C getters repeat the same cleaning for the third group.
         */
        public String getReadOnly_ExtNearBySubWay_C_WayName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_C_WayName) || "Null".equals(ReadOnly_ExtNearBySubWay_C_WayName)) {
                ReadOnly_ExtNearBySubWay_C_WayName = "";
            }
            return ReadOnly_ExtNearBySubWay_C_WayName;
        }

        /**
         * Same cleaning for group C's station name.
         */
        public String getReadOnly_ExtNearBySubWay_C_StationName() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_C_StationName) || "Null".equals(ReadOnly_ExtNearBySubWay_C_StationName)) {
                ReadOnly_ExtNearBySubWay_C_StationName = "";
            }
            return ReadOnly_ExtNearBySubWay_C_StationName;
        }

        /**
         * Same as the other distances: the result may be "".
         */
        public String getReadOnly_ExtNearBySubWay_C_StationDistance() {
            if ("null".equals(ReadOnly_ExtNearBySubWay_C_StationDistance) || "Null".equals(ReadOnly_ExtNearBySubWay_C_StationDistance)) {
                ReadOnly_ExtNearBySubWay_C_StationDistance = "";
            }
            return ReadOnly_ExtNearBySubWay_C_StationDistance;
        }

        /**
         * Same cleaning for group C's business-area name.
         */
        public String getReadOnly_ExtNearByCBDName_C() {
            if ("null".equals(ReadOnly_ExtNearByCBDName_C) || "Null".equals(ReadOnly_ExtNearByCBDName_C)) {
                ReadOnly_ExtNearByCBDName_C = "";
            }
            return ReadOnly_ExtNearByCBDName_C;
        }
    }
}
