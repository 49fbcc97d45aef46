/* Stand-in for the maker's string helper: there is no decoder here, so values stay as they are. */
package com.degoo.diguogameshow;

public class Extension {

    public static String decrypt(String value) {
        return value;
    }
}
