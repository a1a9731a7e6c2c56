/*
 * Wrapper list of function domains, each with an inner order and the FunctionGroup items in that
 * domain.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class FunctionAllGroup {

    public List<FunctionAll> Datas;

    public static class FunctionAll {
        public int InnerOrder;
        public String FuncDomain;
        public List<FunctionGroup.FunctionGroupItem> FunctionGroups;
    }
}
