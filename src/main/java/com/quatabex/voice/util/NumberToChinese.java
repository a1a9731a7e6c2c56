/*
 * Renders a non-negative int as Arabic digits interleaved with Chinese place units, with 10 to 19
 * special-cased, so 1000 becomes "1仟" and 15 becomes "拾5".
 */
package com.quatabex.voice.util;

/**
 * 数字转汉字
 */
public class NumberToChinese {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final char[] UNITS = {'元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟'};

    /**
     * 数字转汉字
     */
    public static String toChinese(int num) {
        if (num == 0) return "0";
        if (num == 10) return "拾";
        if (num > 10 && num < 20) return "拾" + (num % 10);

        int unitPos = 0;   //单位索引
        String strOut="";
        // Each pass prepends the current place's unit and then its digit, so 205 builds "2佰0拾5元".
        // A negative input skips the loop and ends as "".
        while (num > 0) {
            strOut = UNITS[unitPos] + strOut;
            strOut = DIGITS[num % 10] + strOut;
            num /= 10;
            unitPos++;
        }
        // Zeros collapse: "0拾" becomes "0", and zero runs before 亿, 万 or 元 vanish, leaving 205 as
        // "2佰05" and 1000 as "1仟".
        return strOut.replaceAll("0[拾佰仟]", "0")
                .replaceAll("0+亿", "亿")
                .replaceAll("0+万", "万")
                .replaceAll("0+元", "元")
                .replaceAll("0+", "0")
                .replace("元","");
      }
}
