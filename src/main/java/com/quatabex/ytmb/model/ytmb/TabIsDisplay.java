/*
 * Two flags, NBSIsDisplay and BYWIsDisplay, both false until set.
 */
package com.quatabex.ytmb.model.ytmb;

public class TabIsDisplay {

    public boolean NBSIsDisplay;
    public boolean BYWIsDisplay;
}
