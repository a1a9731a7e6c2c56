/*
 * Pairs a header name and group code with the FunctionItem list shown under it; sectionItemCount
 * is passed in, not derived from listItem, so the two can differ.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.ArrayList;

public class FunctionMenuSection {
    public String headerName;
    public String groupCode;
    public int sectionItemCount;
    public ArrayList<FunctionItem> listItem;

    public FunctionMenuSection(String headerName, String groupCode, int sectionItemCount, ArrayList<FunctionItem> listItem) {
        this.headerName = headerName;
        this.groupCode = groupCode;
        this.sectionItemCount = sectionItemCount;
        this.listItem = listItem;
    }
}
