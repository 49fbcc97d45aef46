/* Stand-in for the maker's cross-promotion library: told whether the app config loaded. */
package com.degoo.diguogameshow;

public interface AppConfigListener {

    void onCacheAppConfig(boolean success);
}
