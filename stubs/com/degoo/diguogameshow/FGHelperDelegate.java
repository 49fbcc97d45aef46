/* Stand-in for the maker's device helper: told the network info. */
package com.degoo.diguogameshow;

public interface FGHelperDelegate {

    void onNetworkInfo(String info);
}
