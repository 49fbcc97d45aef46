/* Stand-in for the maker's template NativeHelper: the native ad present animations. */
package com.cocos2d.diguo.template;

public class NativeHelper {

    public enum NativeAnimation {
        NONE
    }
}
