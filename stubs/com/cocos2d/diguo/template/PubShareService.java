/* Stand-in for the maker's template share service: keeps the game handler. */
package com.cocos2d.diguo.template;

public class PubShareService {

    private static final PubShareService sInstance = new PubShareService();

    private GameBaseHandlerInterface mGameHandler;

    public static PubShareService getInstance() {
        return sInstance;
    }

    public void setGameHandler(GameBaseHandlerInterface handler) {
        mGameHandler = handler;
    }
}
