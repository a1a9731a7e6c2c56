/*
 * Declares an empty class with no fields or behaviour.
 */
package com.quatabex.ytmb.busi;

public class CommonBusioperator {
}
