/* Stand-in for the Adjust OAID plugin (not served): does nothing. */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {

    public static void readOaid(Context context) {
    }
}
