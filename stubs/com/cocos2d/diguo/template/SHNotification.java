/* Stand-in for the maker's template local notifications: keeps whether they are switched on. */
package com.cocos2d.diguo.template;

public class SHNotification {

    private static boolean sOn;

    public static void switchNotification(boolean on) {
        sOn = on;
    }

    public static boolean isNotificationOn() {
        return sOn;
    }
}
