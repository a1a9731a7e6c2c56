/*
 * Holds the HTML version and local material version as strings.
 */
package com.quatabex.ytmb.model.core;

public class EnvironmentData {

    public String HtmlVersion;
    public String LocalMaterialVersion;

}
