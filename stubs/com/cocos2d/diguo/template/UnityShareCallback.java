/* Stand-in for the maker's template share result callback. */
package com.cocos2d.diguo.template;

public interface UnityShareCallback {

    void onUnityShareResult(boolean success);
}
