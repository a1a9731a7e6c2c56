/*
 * Two FunctionItem lists, Position_Plus and Position_Common, which start as empty lists rather
 * than null.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心菜单
 */
public class UserTools {

    public List<FunctionItem> Position_Plus = new ArrayList<>();
    public List<FunctionItem> Position_Common = new ArrayList<>();

}
