/* Stand-in for the maker's device helper: told the Google ad id once read. */
package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {

    void onGoogleAdIdRead(String gid);
}
