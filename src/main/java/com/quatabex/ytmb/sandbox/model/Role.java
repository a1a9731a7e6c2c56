package com.quatabex.ytmb.sandbox.model;

/**
 * A role of the EMS user (Role, RoleExt2, RoleExt3 of UserInfoUpdate).
 */
public class Role {
    public String Name;
}
