/*
 * Plain data holder: one app id and an array of placements, with no checks.
 */
package com.cocos.game;

/**
 * The script's ad config: the TradPlus appId and one placement per position.
 */
public class AdConfig {
    public String appId;
    public AdPosition[] positions;
}
