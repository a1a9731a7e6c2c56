/*
 * Provides string helpers for blank checks, splitting and joining, cleanup, host extraction,
 * coloured label text, pattern validation and compact number formatting. Most of them catch their
 * own exceptions and return the input unchanged, null, false or an empty result instead of
 * throwing. Every blank test, here and elsewhere in the app, goes through isBlank.
 */
package com.quatabex.ytmb.util;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.binaryfork.spanny.Spanny;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * split is a regex, and blank pieces are dropped. For example, "a||b" split on "\\|" gives [a,
     * b]. A blank input gives an empty list, and an invalid regex is logged, leaving the list
     * empty.
     */
    public static List<String> split(String data, String split) {
        List<String> strings = new ArrayList<>();
        try {
            if (!isBlank(data)) {
                for (int i = 0; i < data.split(split).length; i++) {
                    if (!isBlank(data.split(split)[i])) {
                        strings.add(data.split(split)[i]);
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return strings;
    }

    /**
     * description：移除以特定字符串结尾的部分
     */
    public static String removeTrailingSeparator(String text, String separator) {
        try {
            if (!isBlank(text) && !isBlank(separator)) {
                // Removes only one trailing occurrence. For example, "a,b,," with "," gives
                // "a,b,". Blank text or a blank separator returns the text unchanged.
                if (text.endsWith(separator)) {
                    return text.substring(0, text.length() - separator.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * description：只提取数字
     */
    public static String extractDigits(String data) {
        try {
            // Null or blank input is returned as it is. Otherwise every character that is not 0 to
            // 9 is removed, so "a1b2" becomes "12".
            if (isBlank(data)) {
                return data;
            }
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(data);
            return matcher.replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * pairs has the form "k:v|x:y". Each pair appends its key in grey plus a space, then its value
     * in orange plus four spaces, after data. Only the first two colon parts are used. A piece
     * like "a:" throws an index exception on its value, is logged, and is skipped.
     */
    public static Spanny buildColoredText(String data, String pairs) {
        Spanny spanny = new Spanny(data);
        List<String> strings = split(pairs, "\\|");
        for (String string : strings) {
            if (!isBlank(string) && string.contains(":")) {
                try {
                    String key = string.split(":")[0];
                    String val = string.split(":")[1];
                    spanny.append(key + " ", new ForegroundColorSpan(Color.parseColor("#999999")))
                            .append(val + "    ", new ForegroundColorSpan(Color.parseColor("#FF8F2C")));
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
            }
        }
        return spanny;
    }


    /**
     * description：截取url的域名部分
     */
    public static String extractHost(String url) {
        //示例：https://pm.bilibili.com/user/index
        if (isBlank(url)) {
            return null;
        } else {
            try {
                if (!isBlank(url.split("/")[2])) {
                    return url.split("/")[2];
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return isBlank(charSequence);
    }

    /**
     * Only spaces, tabs, CR and LF count as blank. Any other character, including other Unicode
     * whitespace, makes the sequence non-blank.
     */
    public static boolean isBlank(CharSequence charSequence) {
        try {
            if (charSequence == null
                    || "".equals(charSequence)
                    || charSequence.length() == 0) {
                return true;
            }
            for (int i = 0; i < charSequence.length(); i++) {
                char c = charSequence.charAt(i);
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compares the lower-cased string, so "HTTPS:" also counts.
     */
    public static boolean isHttpUrl(String imageUrl) {
        return imageUrl != null && (imageUrl.toLowerCase().startsWith("http:")
                || imageUrl.toLowerCase().startsWith("https:"));
    }

    /**
     * Blank elements before the last are skipped together with their separator, while the last
     * element is always appended. So ["a","","b"] with "," gives "a,b", and ["a",""] gives "a,".
     */
    public static String join(List<String> contents, String split) {
        StringBuilder builder = new StringBuilder();
        if (contents != null && contents.size() > 0) {
            for (int i = 0; i < contents.size(); i++) {
                if (i < contents.size() - 1) {
                    if (!isBlank("" + contents.get(i))) {
                        builder.append(contents.get(i)).append(split);
                    }
                } else {
                    builder.append(contents.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * matches() must cover the whole string, so patterns without a closing anchor, such as cases
     * 11 and 12, still have to match all of str. An unknown type uses the empty pattern, which
     * matches only an empty string.
     */
    public static boolean validateByType(String str, int type) {
        String regex;
        switch (type) {
            case 0:
                // Exactly 11 digits, starting with 1.
                regex = "^[1]\\d{10}$";
                break;
            case 1:
                regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
                break;
            case 2:
                // 4 to 12 ASCII letters or digits.
                regex = "^[0-9a-zA-Z]{4,12}$";
                break;
            case 3:
                // Any 6 to 20 characters, including whitespace and line breaks.
                regex = "^[\\s\\S]{6,20}$";
                break;
            case 4:
                // One or more CJK ideographs in the range U+4E00 to U+9FA5.
                regex = "^[\\u4e00-\\u9fa5]+$";
                break;
            case 5:
                // A positive integer with no leading zero and an optional leading plus sign.
                regex = "^\\+?[1-9][0-9]*$";
                break;
            //只允许字母和数字
            case 6:
                regex = "^[A-Za-z0-9]+$";
                break;
            //单个1-9的数字
            case 7:
                // With matches(), only a one-character string passes.
                regex = "^[1-9]";
                break;
            //验证身份证号码(15位、18位)
            case 8:
                // Either 15 digits, 18 digits, or 17 digits followed by X or x.
                regex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
                break;
            case 9:
                regex = "^([A-Za-z]|[\u4E00-\u9FA5])+$";
                break;
            //时间正则表达式（HH:mm:ss）
            case 10:
                regex = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$";
                break;
            //验证固定电话
            case 11:
                // A leading 0 plus 2 or 3 area digits, an optional dash or space, then 7 or 8
                // digits.
                regex = "^0\\d{2,3}[- ]?\\d{7,8}";
                break;
            //连续5位以上数字（0除外）
            case 12:
                regex = "[1-9][0-9]{4,}";
                break;
            default:
                regex = "";
        }
        return matchesRegex(str, regex);
    }

    /**
     * Values of magnitude 10000 or more are divided by 10000 and given the 万 suffix, and any
     * fractional value shows two decimals. For example, 12345 gives "1.23万", 20000 gives "2万",
     * 12.5 gives "12.50" and 7 gives "7".
     */
    public static String formatNumber(float vote) {
        boolean isWan = false;
        if (Math.abs(vote) >= 10000) {
            vote = vote / 10000;
            isWan = true;
        }
        boolean isFloat = Math.abs(vote - Math.floor(vote)) > 0;
        String str;
        if (isWan) {
            if (isFloat) {
                str = String.format("%.2f万", vote);
            } else {
                str = String.format("%.0f万", vote);
            }
        } else {
            if (isFloat) {
                str = String.format("%.2f", vote);
            } else {
                str = String.format("%.0f", vote);
            }
        }
        return str;
    }

    /**
     * A null str or an invalid pattern throws inside the try, is logged, and gives false.
     */
    private static boolean matchesRegex(String str, String regex) {
        boolean boolean_result = false;
        try {
            Pattern pattern_handle = Pattern.compile(regex);
            boolean_result = pattern_handle.matcher(str).matches();
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return boolean_result;
    }
}
