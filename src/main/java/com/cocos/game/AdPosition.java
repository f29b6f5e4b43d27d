/*
 * Plain data holder pairing a placement id with its ad type string.
 */
package com.cocos.game;

/**
 * One placement: its id, and its type (RewardedVideo, Interstitial, Splash or Banner).
 */
public class AdPosition {
    public String positionId;
    public String positionType;
}
