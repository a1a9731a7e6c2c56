/*
 * Wraps a list of EMSShop records in its Datas field.
 */
package com.quatabex.ytmb.model.ems;

import java.util.List;

public class EMSShops {
    public List<EMSShop> Datas;
}
