/*
 * Rejects devices whose exact, case-sensitive manufacturer/model key is in a fixed set of two
 * entries.
 */
package com.quatabex.ytmb.device;

import java.util.HashSet;
import java.util.Set;

public class DeviceBlacklist {

    private Set<String> blacklist = new HashSet<>();

    public DeviceBlacklist() {
        blacklist.add("samsung/SCH-I739");
        blacklist.add("LENOVO/Lenovo A820t");

        new HashSet<>();
    }

    public boolean isAllowed(String manufacturer, String model) {
        // For example, samsung and SCH-I739 give a listed key, so the method returns false.
        String key = manufacturer + "/" + model;
        return !blacklist.contains(key);
    }
}
