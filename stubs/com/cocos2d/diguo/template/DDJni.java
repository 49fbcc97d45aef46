/* Stand-in for the maker's template DDJni: test switches, each off unless the system property
   test.<name> is "true". */
package com.cocos2d.diguo.template;

public class DDJni {

    public static boolean isTestOn(String name) {
        return "true".equals(System.getProperty("test." + name));
    }
}
