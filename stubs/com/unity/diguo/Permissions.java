/* Stand-in for the maker's Unity bridge Permissions: checks and requests on the current activity. */
package com.unity.diguo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cocos2d.diguo.template.Utils;

public class Permissions {

    public static final int REQUEST_CODE = 201119;

    public static boolean hasPermission(String permission) {
        Context context = Utils.getActivity() != null ? Utils.getActivity() : Utils.getContext();
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE.
     */
    public static void requestPermissions(String[] permissions) {
        Utils.getActivity().requestPermissions(permissions, REQUEST_CODE);
    }
}
