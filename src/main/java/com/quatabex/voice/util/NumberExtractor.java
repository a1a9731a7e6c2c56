/*
 * Returns the first decimal number found in text, otherwise the first run of digits, otherwise an
 * empty string.
 */
package com.quatabex.voice.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description :从字符串中解析出数字字符串
 */
public class NumberExtractor {

    /**
     * 从字符串中提取浮点数或整数
     */
    public static String extractNumber(String text){
        // Decimals are searched first, so "3 then 1.5" yields "1.5" even though "3" comes earlier;
        // "x7y" falls through to "7".
        Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        pattern = Pattern.compile("(\\d+)");
        matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
