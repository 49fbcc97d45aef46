/* Stand-in for the GroMore demo's TTNumberUtil: parses a number, 0 on null or bad input. */
package com.ads.demo.util;

public class TTNumberUtil {
    public static double getValue(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
