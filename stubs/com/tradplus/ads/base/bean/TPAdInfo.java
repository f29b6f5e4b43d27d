package com.tradplus.ads.base.bean;

/**
 * Stand-in for the TradPlus SDK's ad info, not the real SDK.
 */
public class TPAdInfo {
    public String adSourceName;
    public String format;

    public TPAdInfo(String placementId, String format) {
        this.adSourceName = format + ":" + placementId;
        this.format = format;
    }
}
