/* Stand-in for the maker's cross-promotion library: the delegate told about promotion events. */
package com.degoo.diguogameshow;

public interface DiguoGameShowDelegate {

    boolean shouldDisplayInterstitial();

    void didDisplayInterstitial(String token, FGAppItem item);

    void didClickInterstitial(String token, FGAppItem item);

    void didCloseInterstitial();

    boolean shouldDisplayMore();

    void didClickMore(String token);

    void didReciveError(String type, String token, String error);

    void didRefreshMore(long contentSize, long contentCaches);

    void didDisplayMore(String token);

    void didDisplayNative(String token);

    void didClickNative(String token);

    void didHideNative(String token);

    void didDisplayBanner(String token, FGAppItem item);

    void didClickBanner(String token, FGAppItem item);

    void didHideBanner(String token);

    void didCacheAlertData();

    void didDisplayAlert(String token);

    void didClickAlert(String token);

    void didDisplayStartInterstitial(String token);

    void didClickStartInterstitial(String token);

    void didDisplayStickee(String token);

    void didClickStickee(String token);
}
