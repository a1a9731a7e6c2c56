/*
 * Holds a business-summary response as parsed by fastjson: Datas wraps a list of items, each with
 * a field name, a value and a date region. getDataList creates an empty list on first access when
 * none was parsed, so callers never receive null.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import java.util.ArrayList;
import java.util.List;

/***
 类作用描述:表示岗位功能信息数据，获取业务数据返回的结果
 */

public class PositionFunctionItemData {
    public FunctionItemData Datas;

    public FunctionItemData getDatas() {
        return Datas;
    }

    public static class FunctionItemData {
        public List<ItemData> DataList;

        public List<ItemData> getDataList() {
            if (DataList == null) {
                DataList = new ArrayList<ItemData>();
            }
            return DataList;
        }

        public static class ItemData {
            public String FieldName;
            public String Value;
            public String DateRegion;
        }
    }
}
