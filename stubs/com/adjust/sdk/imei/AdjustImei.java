/* Stand-in for the Adjust IMEI plugin (not served): does nothing. */
package com.adjust.sdk.imei;

public class AdjustImei {

    public static void readImei() {
    }
}
