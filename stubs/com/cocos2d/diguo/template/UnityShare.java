/* Stand-in for the maker's template share bridge: holds the callback that share results go to. */
package com.cocos2d.diguo.template;

public class UnityShare {

    public static UnityShareCallback sUnityShareCallback;
}
