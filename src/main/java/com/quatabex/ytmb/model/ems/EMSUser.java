/*
 * Holds one user's shop, identity, profile, role and permission data as public fields.
 * getRoleAllPurview() merges the main role's purview with the two extra roles' purviews into one
 * "|"-separated string, and toString() lists most of the fields.
 */
package com.quatabex.ytmb.model.ems;

import com.quatabex.ytmb.util.StringUtils;

public class EMSUser {

    public long ShopCode;
    public int EMSUID;
    public String UserCode;
    public String UserName;
    public String TPA_RC_UserId;
    public String TPA_RC_UserName;
    public String TPA_RC_UserHeadImageURL;
    public String TPA_RC_UserToken;
    public String Info_MobilePhone;
    public String Info_Sex;
    public boolean Info_IsLock;
    public boolean Info_IsLeave;
    public String Info_HigherUserCode;
    public String Info_Acc4HigherUserName;
    public String Info_Acc4HigherUserCodes;
    /**
     * RoleCode with RoleName and RolePurview describe the main role; the Ext2 and Ext3 groups
     * below describe two more roles whose purviews join it in getRoleAllPurview().
     */
    public String RoleCode;
    public String RoleName;
    public String RolePurview;
    public String RoleCodeExt2;
    public String RoleExt2Name;
    public String RoleExt2Purview;
    public String RoleCodeExt3;
    public String RoleExt3Name;
    public String RoleExt3Purview;
    public boolean Role_IsRelatedToProduceFlow;
    public boolean Role_ProduceFlow4Self;
    public boolean Role_ProduceFlow4In;
    public boolean Role_ProduceFlow4Out;
    public boolean Info_IsInvolvedInProduce;
    public String YTID;
    /**
     * UserPurview is kept apart from the role purviews and is not merged by getRoleAllPurview().
     */
    public String UserPurview;


    /**
     * Starts from RolePurview as-is and appends each non-blank extra purview after a "|"; e.g.
     * "A", "B" and blank give "A|B", while a null RolePurview with "B" gives "null|B" through
     * String.format.
     */
    public String getRoleAllPurview() {
        String purview = RolePurview;
        if (!StringUtils.isBlank(RoleExt2Purview)) {
            purview = String.format("%s|%s", purview, RoleExt2Purview);
        }
        if (!StringUtils.isBlank(RoleExt3Purview)) {
            purview = String.format("%s|%s", purview, RoleExt3Purview);
        }
        return purview;
    }

    /**
     * Leaves out the Ext2 and Ext3 role fields and YTID; RoleCode is printed without quotes,
     * unlike the other strings.
     */
    @Override
    public String toString() {
        return "EMSUser{" +
                "EMSUID=" + EMSUID +
                ", ShopCode=" + ShopCode +
                ", UserCode='" + UserCode + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPurview='" + UserPurview + '\'' +

                ", TPA_RC_UserId='" + TPA_RC_UserId + '\'' +
                ", TPA_RC_UserName='" + TPA_RC_UserName + '\'' +
                ", TPA_RC_UserHeadImageURL='" + TPA_RC_UserHeadImageURL + '\'' +
                ", TPA_RC_UserToken='" + TPA_RC_UserToken + '\'' +

                ", Info_MobilePhone='" + Info_MobilePhone + '\'' +
                ", Info_Sex='" + Info_Sex + '\'' +
                ", Info_IsLock=" + Info_IsLock +
                ", Info_IsLeave=" + Info_IsLeave +
                ", Info_HigherUserCode='" + Info_HigherUserCode + '\'' +
                ", Info_Acc4HigherUserName='" + Info_Acc4HigherUserName + '\'' +
                ", Info_Acc4HigherUserCodes='" + Info_Acc4HigherUserCodes + '\'' +
                ", Info_IsInvolvedInProduce=" + Info_IsInvolvedInProduce +

                ", RoleCode=" + RoleCode +
                ", RoleName='" + RoleName + '\'' +
                ", RolePurview='" + RolePurview + '\'' +
                ", Role_IsRelatedToProduceFlow=" + Role_IsRelatedToProduceFlow +
                ", Role_ProduceFlow4Self=" + Role_ProduceFlow4Self +
                ", Role_ProduceFlow4In=" + Role_ProduceFlow4In +
                ", Role_ProduceFlow4Out=" + Role_ProduceFlow4Out +
                '}';
    }
}
