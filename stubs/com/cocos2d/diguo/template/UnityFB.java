/* Stand-in for the Facebook SDK bridge: does nothing. */
package com.cocos2d.diguo.template;

import android.content.Intent;

public class UnityFB {

    private static final UnityFB sInstance = new UnityFB();

    public static UnityFB getInstance() {
        return sInstance;
    }

    public void onCreate() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
