/*
 * Declares fixed integer resource ids in nested id, layout, drawable and string classes, plus one
 * activity class. Holds no logic. Callers read these constants by name instead of looking the
 * values up.
 */
package com.ixnotia.android;

import com.ixnotia.android.unity.UnityPlayerActivity;

public final class Res {

    /**
     * Activity class that other code can start as the app's entry screen. Here it is the Unity
     * player activity.
     */
    public static final Class<?> launchActivityCls = UnityPlayerActivity.class;

    public static final class id {
        public static final int notification_contentView = 2131165669;
    }


    public static final class layout {
        public static final int notification = 2131361983;
    }


    public static final class drawable {
        public static final int app_icon = 2131427328;
        public static final int ic_notification_small = 2131099802;
    }


    public static final class string {
        public static final int app_name = 2131492921;
        public static final int default_notification_channel_id = 2131492937;
        public static final int default_notification_channel_name = 2131492938;
        public static final int dlg_iab_not_support = 2131492942;
        public static final int dlg_iab_notice = 2131492943;
        public static final int dlg_iab_ok = 2131492944;
        public static final int ic_color_notification_small = 2131492960;
        public static final int tip_waiting = 2131493024;
    }
}
