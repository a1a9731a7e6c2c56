/*
 * A ContactModel that also carries a staff member's numeric id, user code and name, app-client
 * flag and TPA_RC_ user fields.
 */
package com.quatabex.ytmb.model.ems;

import com.quatabex.ytmb.model.ytmb.ContactModel;

public class EMSStaff extends ContactModel {
    public int EMSUID;
    public String UserCode;
    public String UserName;
    public boolean IsAPPClient;
    public String TPA_RC_UserId;
    public String TPA_RC_UserName;
    public String TPA_RC_UserHeadImageURL;
    public String TPA_RC_UserToken;
}
