/*
 * Declares an empty class with no fields or methods.
 */
package com.quatabex.ytmb.widget;

public class PopSpinner {}
