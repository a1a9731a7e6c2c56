package com.quatabex.ytmb.sandbox.model;

/**
 * One entry of the purview whitelist: the item and the edition condition it needs.
 */
public class PurviewItem {
    public String PurviewItem;
    public String VersionCondition;
}
