/*
 * Wrapper holding a single list of FunctionItem entries under Datas.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class HomeCommonFunctionDatas {

    public List<FunctionItem> Datas;
}
