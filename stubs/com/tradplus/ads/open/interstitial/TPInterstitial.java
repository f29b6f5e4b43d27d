package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Stand-in for the TradPlus SDK's interstitial ad, not the real SDK: a non-empty placement id
 * loads at once, and a shown ad plays through and is closed, on the main looper, as if by the user.
 */
public class TPInterstitial {
    private final String placementId;
    private final String format;
    protected InterstitialAdListener listener;
    private boolean ready;

    public TPInterstitial(Context context, String placementId) {
        this(placementId, "interstitial");
    }

    protected TPInterstitial(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports synchronously here; the SDK loads over the network and reports later.
     */
    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onAdFailed(new TPAdError("placement id is empty", 1));
        } else {
            ready = true;
            listener.onAdLoaded(new TPAdInfo(placementId, format));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity, String sceneId) {
        if (!ready) {
            return;
        }
        ready = false;
        // No ad is drawn: events fire at once and the close is posted, not left to the user.
        TPAdInfo adInfo = new TPAdInfo(placementId, format);
        listener.onAdImpression(adInfo);
        listener.onAdVideoStart(adInfo);
        listener.onAdVideoEnd(adInfo);
        onPlayed(adInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdClosed(adInfo);
            }
        });
    }

    protected void onPlayed(TPAdInfo adInfo) {
    }

    public void onDestroy() {
        listener = null;
        ready = false;
    }
}
