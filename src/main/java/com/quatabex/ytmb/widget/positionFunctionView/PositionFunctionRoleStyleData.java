/*
 * Plain holder that pairs a background image resource with the two colour ints used as a role
 * card's A and B colours.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

public class PositionFunctionRoleStyleData {
    public int RoleTypeBgRes;
    public int colorResA;
    public int colorResB;

    public PositionFunctionRoleStyleData(int roleTypeBgRes, int colorResA, int colorResB) {
        RoleTypeBgRes = roleTypeBgRes;
        this.colorResA = colorResA;
        this.colorResB = colorResB;
    }
}
