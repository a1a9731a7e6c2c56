/*
 * Menu entry for one function: its codes, names, icon, entry URL, required roles, purviews and
 * versions, display slot, plus UI-only flags for selection, dragging and placeholder slots.
 * Identity is decided by Code alone, so equals and hashCode treat two items with the same Code as
 * one entry whatever their names or icons. getFinalName picks the label to show. The Tag and
 * Upcoming constants are fixed integer codes for the built-in actions named in their comments.
 */
package com.quatabex.ytmb.model.ytmb;

import android.annotation.TargetApi;
import android.os.Build;

import com.quatabex.ytmb.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;

public class FunctionItem implements Serializable {

    /**
     * Codes run from 1000000 to 1000008; since equals compares only Code, an item built with one
     * of these equals any other item holding the same value.
     */
    public static final int TagLayout = 1000000;//布局重构
    public static final int TagAddContacts = 1000001;//添加联系人
    public static final int TagQrAddContacts = 1000002;//二维码添加联系人
    public static final int TagMyQr = 1000003;//我的二维码
    public static final int TagCallPhone = 1000004;//呼叫电话

    public static final int TagRemarks = 1000005;//备注
    public static final int TagDelete = 1000006;//删除

    public static final int UpcomingMarkRead = 1000007;//待办标记已读
    public static final int UpcomingClearRead = 1000008;//待办清除已读

    /**
     * 是否是选择模式
     */
    public boolean isSelectEd;

    /**
     * 编辑模式，是否选中
     */
    public boolean isSelect = false;

    /**
     * 编辑模式，是否可以拖动
     */
    public boolean isCanDrag = true;

    /**
     * 是否是占位项
     */
    public boolean isPlaceholder;

    public String ENCode;

    public String Name;

    public boolean IsLock;

    public boolean IsBuildIn;

    /**
     * Sole field used by equals and hashCode; it is 0 for items built without a code, so all such
     * items compare equal.
     */
    public int Code;

    public int GroupCode;

    public boolean IsBeta;
    /**
     * 入口地址
     */

    public String EntryURL;
    /**
     * 图标地址
     */
    public String IconUrl;

    /**
     * The five-argument constructor is the only one here that sets this.
     */
    public String IconUrl_s;
    /**
     * 默认的本地资源图片
     */
    public int IconResId = -1;
    /**
     * 菜单展示名称
     */
    public String Name4Short;
    /**
     * 功能需要的角色
     */
    public String DemandRoles;

    /**
     * 功能需要的权限
     */
    public String DemandPurviews;

    /**
     * 需要的版本
     */
    public String DemandVersions;

    /**
     * 显示位置
     */
    public int DisplayArea;

    /**
     * 显示顺序
     */
    public int DisplayOrder;

    public boolean IsUsing;

    public int RedPoints;

    public String FuncDomain;

    public String TipsInfo;
    public String TipsInfoColor;

    /**
     * Leaves every field at its default, including Code 0 and IconResId -1.
     */
    public FunctionItem() {
    }

    public FunctionItem(String name) {
        Name = name;
    }

    public FunctionItem(String name, String iconUrl) {
        Name = name;
        IconUrl = iconUrl;
    }

    /**
     * Code stays 0 here, so any two placeholders built this way are equal to each other.
     */
    public FunctionItem(String name, String iconUrl, boolean placeholder) {
        Name = name;
        IconUrl = iconUrl;
        isPlaceholder = placeholder;
    }

    public FunctionItem(String name, String iconUrl, boolean isBuildIn, int code) {
        Name = name;
        IconUrl = iconUrl;
        IsBuildIn = isBuildIn;
        Code = code;
    }

    public FunctionItem(String name, int iconResId, boolean isBuildIn, int code) {
        Name = name;
        IconResId = iconResId;
        IsBuildIn = isBuildIn;
        Code = code;
    }

    public FunctionItem(String name, String iconUrl, String iconUrl_s, boolean isBuildIn, int code) {
        Name = name;
        IconUrl = iconUrl;
        IconUrl_s = iconUrl_s;
        IsBuildIn = isBuildIn;
        Code = code;
    }

    /**
     * The getClass check means a subclass instance never equals a FunctionItem, even with the same
     * Code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FunctionItem that = (FunctionItem) o;
        return Code == that.Code;
    }

    /**
     * Objects.hash needs API 19, as the annotation marks; hashing only Code keeps it consistent
     * with equals, so two items with Code 5 but different names count as one in a HashSet.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        return Objects.hash(Code);
    }

    /**
     * Returns Name4Short unless StringUtils.isBlank rejects it, otherwise Name, which may itself
     * be null.
     */
    public String getFinalName(){
        String finalName = Name;
        if (!StringUtils.isBlank(Name4Short)) {
            finalName = Name4Short;
        }
        return finalName;
    }

    /**
     * Omits IconUrl_s, IconResId, IsUsing, RedPoints, FuncDomain, TipsInfo and TipsInfoColor, so
     * two items can print alike while differing there.
     */
    @Override
    public String toString() {
        return "FunctionItem{" +
                "Code=" + Code +
                ", ENCode='" + ENCode + '\'' +
                ", GroupCode=" + GroupCode +
                ", Name='" + Name + '\'' +
                ", IsLock=" + IsLock +
                ", IsBuildIn=" + IsBuildIn +
                ", IsBeta=" + IsBeta +
                ", EntryURL='" + EntryURL + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", Name4Short='" + Name4Short + '\'' +
                ", DemandRoles='" + DemandRoles + '\'' +
                ", DemandPurviews='" + DemandPurviews + '\'' +
                ", DemandVersions='" + DemandVersions + '\'' +
                ", DisplayArea=" + DisplayArea +
                ", DisplayOrder=" + DisplayOrder +
                ", isSelect=" + isSelect +
                ", isSelectEd=" + isSelectEd +
                ", isCanDrag=" + isCanDrag +
                ", isPlaceholder=" + isPlaceholder +
                '}';
    }
}
