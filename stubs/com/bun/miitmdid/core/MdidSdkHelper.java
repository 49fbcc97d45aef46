/* Stand-in for the MSA device-id SDK's MdidSdkHelper: a device without OAID support, which
   answers later on the main thread with no supplier. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnSupport(false, null);
                }
            });
        }
        return 0;
    }
}
