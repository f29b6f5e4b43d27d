package com.tradplus.ads.base.bean;

/**
 * Stand-in for the TradPlus SDK's loaded ad, not the real SDK.
 */
public class TPBaseAd {
}
