package com.quatabex.ytmb.util;

import java.util.regex.Pattern;

public class RegexUtils {
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * True for a whole or decimal number, optionally negative, e.g. "12", "-3.5".
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }
}
