/* Stand-in for the maker's template game handler marker interface. */
package com.cocos2d.diguo.template;

public interface GameBaseHandlerInterface {
}
