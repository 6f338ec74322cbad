/* Money arithmetic on decimal strings (delegates to CalculationUtil), to the cent. */
package com.obvotra.glib.utils;

public class MoneyUtils {

    public static class Algorithm {
        public static String multiply(String v1, String v2) {
            return CalculationUtil.multiply(v1, v2, 2);
        }
    }
}
