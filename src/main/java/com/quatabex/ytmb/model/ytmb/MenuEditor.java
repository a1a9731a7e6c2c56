/*
 * Edit request body naming a display area and the function codes affected, filled by repeated
 * addFunctionCode calls.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能编辑操作表单
 */
public class MenuEditor {

    public int DisplayArea;

    public List<Function> Functions = new ArrayList<>();



    /**
     * Appends without checking for duplicate codes.
     */
    public void addFunctionCode(int functionCode){
        Function function = new Function(functionCode);
        Functions.add(function);
    }
    // - 操作的菜单项目Code
    public class Function{
        public int FuncCode;

        public Function(){
        }

        public Function(int funcCode){
            FuncCode = funcCode;
        }
    }

}
