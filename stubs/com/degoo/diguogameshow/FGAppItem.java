/* Stand-in for the maker's cross-promotion item: the Adjust tracking values of a promoted app. */
package com.degoo.diguogameshow;

public class FGAppItem {

    public String adjust_tracker;
    public String adjust_creative;
}
