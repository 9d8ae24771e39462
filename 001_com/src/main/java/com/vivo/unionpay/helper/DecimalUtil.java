/*
 * Parses decimal strings into BigDecimal for exact sums and differences, e.g. add("0.1", "0.2")
 * gives exactly 0.3; null or malformed input throws from the BigDecimal constructor.
 */
package com.vivo.unionpay.helper;

import java.math.BigDecimal;

public class DecimalUtil {

    public static BigDecimal add(String num1, String num2) {
        return new BigDecimal(num1).add(new BigDecimal(num2));
    }

    public static BigDecimal subtract(String num1, String num2) {
        return new BigDecimal(num1).subtract(new BigDecimal(num2));
    }

    public static BigDecimal toDecimal(String num1) {
        return new BigDecimal(num1);
    }
}
