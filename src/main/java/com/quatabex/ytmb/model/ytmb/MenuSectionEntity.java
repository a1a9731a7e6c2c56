/*
 * Section list entry that is either a header carrying a group name or a row wrapping one
 * FunctionItem, with group code, open flag and group item count added.
 */
package com.quatabex.ytmb.model.ytmb;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 菜单 section 实体
 */
public class MenuSectionEntity extends SectionEntity<FunctionItem> {

    public String groupCode;
    public boolean IsOpen = true;
    public int groupItemCount;

    /**
     * A header built this way keeps groupCode null and groupItemCount 0, while IsOpen stays true.
     */
    public MenuSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MenuSectionEntity(boolean isHeader, String header, String groupCode, int groupItemCount, boolean IsOpen) {
        super(isHeader, header);
        this.groupCode = groupCode;
        this.groupItemCount = groupItemCount;
        this.IsOpen = IsOpen;
    }

    /**
     * A row built this way keeps groupCode null and IsOpen true.
     */
    public MenuSectionEntity(FunctionItem t) {
        super(t);
    }

    /**
     * groupItemCount is left at 0 for rows; only header constructors set it.
     */
    public MenuSectionEntity(FunctionItem t, String groupCode, boolean IsOpen) {
        super(t);
        this.groupCode = groupCode;
        this.IsOpen = IsOpen;
    }


}
