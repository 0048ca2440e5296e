/*
 * Turns a count into a short label with a unit suffix: "W" for tens of thousands, "M" for millions
 * and "B" for billions. Counts up to 10000, and negatives, stay as plain digits. formatCount
 * divides by the unit, rounds the quotient with roundToScale and prints it with formatDouble.
 */
package com.tordabex.home.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatter {

    /**
     * 数字转化成带单位的字符
     */
    public static String formatCount(long e) {
        int b = 2;//带小数点保留位数
        String string = String.valueOf(e);
        // Upper bounds are inclusive; a value that rounds to 100.0W, 1000000 included, prints
        // "1.0M".
        if (e > 10000 && e <= 1000000) {
            double temp = (double) e / 10000;
            Double d_temp;
            // The rounding mode is chosen by the remainder below one unit, not by the digit at the
            // cut. 12399 has remainder 2399, so 1.2399 is truncated to 1.23. 15678 has remainder
            // 5678, so HALF_UP gives 1.57.
            if (e % 10000 < 5000) {
                d_temp = roundToScale(temp, b, false);
            } else {
                d_temp = roundToScale(temp, b, true);
            }
            if (d_temp == 100.0) {
                string = formatDouble((double) d_temp / 100) + "M";
            } else {
                string = formatDouble((d_temp)) + "W";
            }
        } else if (e > 1000000 && e <= 1000000000) {
            double temp = (double) e / 1000000;
            Double d_temp;
            if (e % 1000000 < 500000) {
                d_temp = roundToScale(temp, b - 1, false);
            } else {
                d_temp = roundToScale(temp, b - 1, true);
            }
            // Millions keep one decimal. 999960000 gives 999.96, its remainder 960000 selects
            // HALF_UP, and the result 1000.0 is printed as "1.0B".
            if (d_temp == 1000.0) {
                string = formatDouble((double) d_temp / 1000) + "B";
            } else {
                string = formatDouble((d_temp)) + "M";
            }
        } else if (e > 1000000000) {
            // Billions have no upper cap and no promotion step: 2600000000 gives 2.6, remainder
            // 600000000 selects HALF_UP, result "2.6B".
            double temp = (double) e / 1000000000;
            Double d_temp;
            if ((double) e % 1000000000 < 500000000) {
                d_temp = roundToScale(temp, b - 1, false);
            } else {
                d_temp = roundToScale(temp, b - 1, true);
            }
            string = formatDouble((d_temp)) + "B";
        }
        return string;
    }

    /**
     * @param d 待处理数字
     * @param newScale 精度位数（保留的小数位数）
     * @param isRoundingUp 舍入模式（true 四舍五入，false 舍弃模式）
     */
    public static Double roundToScale(double d, int newScale, boolean isRoundingUp) {
        // valueOf takes the double's shortest decimal text, so 18.2 is cut to 18.2 and not, from
        // its binary value 18.1999..., to 18.1.
        BigDecimal bd = BigDecimal.valueOf(d);
        RoundingMode roundingMode = RoundingMode.DOWN;
        if (isRoundingUp) {
            roundingMode = RoundingMode.HALF_UP;
        }
        // DOWN drops the extra digits (1.2345 at scale 2 gives 1.23), while HALF_UP rounds a
        // trailing 5 away from zero (1.235 gives 1.24).
        bd = bd.setScale(newScale, roundingMode);
        d = bd.doubleValue();
        return d;
    }

    /**
     * Double类型数据强转String类型（规则：按照原数字格式输出，小数位至少保留一位）
     */
    public static String formatDouble(double d) {
        // Double text always has a decimal point and at least one digit after it, so 1.5 gives
        // "1.5" and 100.0 gives "100.0".
        String string = String.valueOf(d);
        if (string.indexOf(".") >= 0) {
            if (string.substring(string.indexOf(".") + 1).length() < 1) {
                string = string + "0";
            }
        }
        return string;
    }
}
