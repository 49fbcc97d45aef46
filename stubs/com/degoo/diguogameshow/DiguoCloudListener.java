/* Stand-in for the maker's cloud save library: told the results of cloud calls. */
package com.degoo.diguogameshow;

public interface DiguoCloudListener {

    void onCloudAuth(String result);

    void onCloudPullData(String result);

    void onCloudPushData(String result);

    void onCloudPullDeviceData(String result);

    void onCloudPushDeviceData(String result);
}
