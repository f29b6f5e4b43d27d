package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.TPInterstitial;

/**
 * Stand-in for the TradPlus SDK's rewarded video, not the real SDK: an interstitial that rewards
 * the user once it has played.
 */
public class TPReward extends TPInterstitial {

    public TPReward(Context context, String placementId) {
        super(placementId, "reward");
    }

    @Override
    protected void onPlayed(TPAdInfo adInfo) {
        ((RewardAdListener) listener).onAdReward(adInfo);
    }
}
