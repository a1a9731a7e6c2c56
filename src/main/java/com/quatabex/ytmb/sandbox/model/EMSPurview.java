package com.quatabex.ytmb.sandbox.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.quatabex.ytmb.util.StringUtils;

/**
 * The EMS purview strings of the signed-in user ("[item]" grants, "[-item]" revokes) and the
 * whitelist (a JSON array of PurviewItem).
 */
public class EMSPurview {
    public String UserPurview;
    public String RolePurview;
    public String UserPurviewWhiteList;
    public String RoleExt2Purview;
    public String RoleExt3Purview;

    public EMSPurview() {
    }

    public EMSPurview(String userPurview, String rolePurview, String userPurviewWhiteList,
                      String roleExt2Purview, String roleExt3Purview) {
        UserPurview = userPurview;
        RolePurview = rolePurview;
        UserPurviewWhiteList = userPurviewWhiteList;
        RoleExt2Purview = roleExt2Purview;
        RoleExt3Purview = roleExt3Purview;
    }

    /**
     * The main role's purview joined with those of the extra roles, "A|B|C".
     */
    @JSONField(serialize = false)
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
}
