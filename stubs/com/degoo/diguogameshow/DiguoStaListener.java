/* Stand-in for the maker's statistics library: told the device's IP and country. */
package com.degoo.diguogameshow;

public interface DiguoStaListener {

    void onIP(String ip, String countryCode, boolean bCN);
}
