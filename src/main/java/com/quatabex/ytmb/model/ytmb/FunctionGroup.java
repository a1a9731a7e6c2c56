/*
 * Wrapper list of menu groups, each holding its FunctionItem entries plus order, domain, tip text
 * and open state.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class FunctionGroup {

    public List<FunctionGroupItem> Datas;

    public static class FunctionGroupItem {
        public String groupCode;//本地使用
        public String GroupName;
        public int groupItemCount;//本地使用
        public int Code;
        public int GroupOrder;
        public String FuncDomain;
        /**
         * Groups start open unless the data sets this to false.
         */
        public boolean IsOpen = true;

        public String TipsInfo;
        public String TipsInfoColor;

        public boolean IsDoModelOk;

        public List<FunctionItem> FunctionItems;
    }
}
