/*
 * Plain holder for one role's code, name and permission text, copied from the user record before
 * the view turns it into cards.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

public class PositionFunctionRoleData {
    public String RoleCode;
    public String RoleName;
    public String RolePurview;

    public PositionFunctionRoleData(String roleCode, String roleName, String rolePurview) {
        RoleCode = roleCode;
        RoleName = roleName;
        RolePurview = rolePurview;
    }
}
