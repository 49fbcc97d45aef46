package com.ixnotia.admediation;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;

/**
 * The layout a banner ad is placed in, and the banner size in dips shared by all banners.
 */
public class DGAdBannerView extends RelativeLayout {

    // Used until the game screen sets the size for its screen.
    private static Point sBannerSize = new Point(320, 50);

    public DGAdBannerView(Context context) {
        super(context);
    }

    public static void setBannerSize(Point dips) {
        sBannerSize = dips;
    }

    public static Point getBannerSize() {
        return sBannerSize;
    }

    public static int getBannerWidthInPixels() {
        return DGAdDips.dipsToIntPixels(sBannerSize.x, DGAdUtils.getContext());
    }

    public static int getBannerHeightInPixels() {
        return DGAdDips.dipsToIntPixels(sBannerSize.y, DGAdUtils.getContext());
    }
}
