package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Stand-in for the TradPlus SDK's splash ad, not the real SDK: a non-empty placement id loads at
 * once, and a shown splash is a plain placeholder view, closed on the main looper as if by the user.
 */
public class TPSplash {
    private final String placementId;
    private SplashAdListener listener;
    private boolean ready;

    public TPSplash(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad renders into the container given to showAd, so this one may be null.
     */
    public void loadAd(ViewGroup adContainer) {
        // Reports synchronously; the SDK loads over the network first.
        if (placementId == null || placementId.isEmpty()) {
            listener.onAdLoadFailed(new TPAdError("placement id is empty", 1));
        } else {
            ready = true;
            listener.onAdLoaded(new TPAdInfo(placementId, "splash"), new TPBaseAd());
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(ViewGroup adContainer, String sceneId) {
        if (!ready) {
            return;
        }
        ready = false;
        // Draws only a placeholder and posts its own close instead of waiting for the user to
        // skip.
        View placeholder = new View(adContainer.getContext());
        placeholder.setBackgroundColor(Color.BLUE);
        adContainer.addView(placeholder);
        TPAdInfo adInfo = new TPAdInfo(placementId, "splash");
        listener.onAdImpression(adInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdClosed(adInfo);
            }
        });
    }

    public void onDestroy() {
        listener = null;
        ready = false;
    }
}
