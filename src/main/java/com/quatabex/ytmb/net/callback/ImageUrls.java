/*
 * Builds addresses for navigation and operator icons on the resource host.
 */
package com.quatabex.ytmb.net.callback;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.EnvironmentData;

/**
 * Common Image Base Urls
 */
public final class ImageUrls {

    public static String getNavigationIconUrl(boolean selected) {
        // With cached environment data, a version query is appended, so the address changes
        // whenever LocalMaterialVersion changes. Without it, the bare address is returned.
        EnvironmentData environmentData = CacheHelper.getInstance().getEnvironmentData();
        if (environmentData != null) {
            if (selected) {
                return "https://res.example/res/ytmb/appimages/sysfunctionitems/NavigationBar_more_edit_s.png?version=" + environmentData.LocalMaterialVersion;
            }
            return "https://res.example/res/ytmb/appimages/sysfunctionitems/NavigationBar_more_edit.png?version=" + environmentData.LocalMaterialVersion;
        } else {
            if (selected) {
                return "https://res.example/res/ytmb/appimages/sysfunctionitems/NavigationBar_more_edit_s.png";
            }
            return "https://res.example/res/ytmb/appimages/sysfunctionitems/NavigationBar_more_edit.png";
        }
    }

    /**
     * filename is used as given with ".png" added. For example, "scan" becomes
     * ".../sysoperators/scan.png", followed by "?version=..." when environment data exists.
     */
    public static String getOperatorIconUrl(String filename) {
        EnvironmentData environmentData = CacheHelper.getInstance().getEnvironmentData();
        String img = "https://res.example/res/ytmb/appimages/sysoperators/" + filename + ".png";
        if (environmentData != null) {
            img = img + "?version=" + environmentData.LocalMaterialVersion;
        }
        return img;
    }

}
