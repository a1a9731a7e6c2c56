/*
 * A pending item for a user: title, summary, source, read and expiry state, a linked business key,
 * action and model, up to three labelled actions with entry URLs, and flags for which menu options
 * appear. Timestamps are kept as strings. Identity rests on Code only, so equals and hashCode
 * treat two entries with the same Code as one item even when their text or read state differs.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.Objects;

public class UserRemainToBeDone {

    public String YTID;
    public int Code;
    public int EMSUID;
    public String Basic_Title;
    public String Basic_Summary;
    public String Basic_SummaryType;
    public String Basic_SummaryResources;
    public String Basic_Source;
    public boolean Basic_HasReaded;
    public String Basic_ExpireTimeUTC;
    public String BusinessKeyValue;
    public String BusinessAction;
    public String BusinessModel;
    public String Basic_CreateTimeUTC;
    public String Basic_RemandTimeUTC;
    public String ActionA_Name;
    public String ActionA_InputTitle;
    public String ActionA_EntryURL;
    public String ActionB_Name;
    public String ActionB_InputTitle;
    public String ActionB_EntryURL;
    public String ActionC_Name;
    public String ActionC_InputTitle;
    public String ActionC_EntryURL;
    public boolean Show_IsTop;
    public boolean MenuIsShowSetTop;
    public boolean MenuIsShowIgnore;
    public boolean MenuIsShowDelay;
    public boolean MenuIsShowDeliver;
    public String IconUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserRemainToBeDone that = (UserRemainToBeDone) o;
        // Because other fields are ignored, entries with Code 7 match in lists and sets even when
        // one is read and the other is not.
        return Code == that.Code;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Code);
    }
}
