package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Stand-in for the TradPlus SDK's banner, not the real SDK: a plain view that a non-empty
 * placement id loads at once.
 */
public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private boolean ready;

    public TPBanner(Context context) {
        super(context);
        setBackgroundColor(Color.GREEN);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports to the listener synchronously inside loadAd; the SDK loads over the network and
     * reports later.
     */
    public void loadAd(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            listener.onAdLoadFailed(new TPAdError("placement id is empty", 1));
        } else {
            ready = true;
            listener.onAdLoaded(new TPAdInfo(placementId, "banner"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void onDestroy() {
        listener = null;
        ready = false;
    }
}
