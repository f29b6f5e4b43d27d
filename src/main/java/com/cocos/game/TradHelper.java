/*
 * Wraps an ad SDK's rewarded, splash, interstitial and banner formats behind static methods
 * selected by string type keys. initAd stores the activity and the per-format placement IDs, then
 * starts the SDK, whose init listener sets isInit and preloads interstitial, splash and rewarded
 * ads. Each load method creates a new ad object in a static field and attaches a listener that
 * logs events and forwards them to script through JsbBridge, mostly as JSON carrying adSourceName
 * or error details plus adType. Each show method acts only when isInit is true and the ad reports
 * ready. Splash and banner ads are placed in FrameLayouts that are added to the activity's root
 * view the first time they are needed.
 */
package com.cocos.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.lib.JsbBridge;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import org.json.JSONException;
import org.json.JSONObject;

public class TradHelper {
    private static final String TAG = "TradHelper";

    /**
     * Set by initAd and used by every load and show method, so calling them before initAd passes
     * null to the SDK and views.
     */
    private static AppActivity activity;
    /**
     * Bound to the main looper so showBannerAd can change view visibility from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each container is created lazily on first need and reused afterwards.
     */
    private static FrameLayout mBannerContainer, mSplashContainer;
    private static TPReward tpReward;
    private static TPSplash tpSplash;
    private static TPInterstitial tpInterstitial;
    private static TPBanner tpBannerAd;

    /**
     * Only the SDK init listener sets this, and destroyAd leaves it true; it gates most load and
     * show methods.
     */
    private static boolean isInit = false;
    /**
     * TradPlus appId
     */
    private static String AdAppId = "";
    /**
     * Placement IDs are filled by initAd from each entry's positionType and stay empty when the
     * config has no entry of that type.
     */
    private static String AdRewardId = "";
    private static String AdInterstitialId = "";
    private static String AdSplashId = "";
    private static String AdBannerId = "";

    /**
     * Keys shared with script: JsHelper matches the "open_ad" argument against them, and they come
     * back as adType in event JSON.
     */
    public static final String AD_REWARD = "reward";
    public static final String AD_SPLASH = "splash";
    public static final String AD_BANNER = "banner";
    public static final String AD_INTERSTITIAL = "interstitial";


    /**
     * 销毁广告资源
     */
    public static void destroyAd(){
        // Each ad is destroyed and its field set to null, so later show calls find null and do
        // nothing; containers and isInit are left unchanged.
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
        if (tpSplash != null) {
            tpSplash.onDestroy();
            tpSplash = null;
        }
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
        if (tpBannerAd != null) {
            tpBannerAd.onDestroy();
            tpBannerAd = null;
        }
    }

    /**
     * When a positionType appears twice, the later entry wins, and unknown types are ignored. For
     * example, entries (Banner,"b1") then (Banner,"b2") leave AdBannerId as "b2".
     */
    public static void initAd(AppActivity activity, AdConfig adConfig) {
        TradHelper.activity = activity;
        AdAppId = adConfig.appId;
        Log.i(TAG, "initAd: " + AdAppId);


        AdPosition[] adPositions = adConfig.positions;
        if (adPositions != null) {
            for (AdPosition pos : adPositions) {
                if (pos == null) {
                    continue;
                }
                // A null positionType throws NullPointerException out of initAd before the SDK is
                // started.
                switch (pos.positionType) {
                    case "RewardedVideo":
                        AdRewardId = pos.positionId;
                        break;
                    case "Splash":
                        AdSplashId = pos.positionId;
                        break;
                    case "Banner":
                        AdBannerId = pos.positionId;
                        break;
                    case "Interstitial":
                        AdInterstitialId  = pos.positionId;
                        break;
                }
            }
        }


        // The listener is registered before initSdk so it is already in place when initialization
        // completes.
        TradPlusSdk.setTradPlusInitListener(() -> {
            isInit = true;
            preloadAds();
        });
        TradPlusSdk.initSdk(activity, AdAppId);

    }


    /**
     * Banner has no load action on this path; banners are loaded only through loadBannerAd.
     */
    public static void loadAd(String type) {
        if (!isInit) {
            return;
        }
        switch (type) {
            case AD_REWARD:
                loadRewardVideoAd();
                break;
            case AD_SPLASH:
                loadSplashAd();
                break;
            case AD_BANNER:
                break;
            case AD_INTERSTITIAL:
                loadInterstitialAd();
                break;
        }
    }

    /**
     * Banner is not preloaded; only these three formats are.
     */
    private static void preloadAds() {
        // 加载网络广告
        loadInterstitialAd();
        loadSplashAd();
        loadRewardVideoAd();
    }

    /**
     * Has no isInit check and relies on activity and AdBannerId from initAd. Its events reach
     * script with a "loadBannerAd:" prefix and only the source name, not JSON.
     */
    public static void loadBannerAd() {
        tpBannerAd = new TPBanner(activity);
        tpBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                Log.i(TAG, "loadBannerAd:onAdLoaded: " + adInfo.adSourceName);
                JsbBridge.sendToScript("loadBannerAd:onAdLoaded", adInfo.adSourceName);

            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                Log.i(TAG, "loadBannerAd:onAdLoadFailed: " + tpAdError.getErrorMsg());
                JsbBridge.sendToScript("loadBannerAd:onAdLoadFailed", tpAdError.getErrorMsg());
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                Log.i(TAG, "loadBannerAd:onAdImpression: " + adInfo.adSourceName);
                JsbBridge.sendToScript("loadBannerAd:onAdImpression", adInfo.adSourceName);

            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                Log.i(TAG, "loadBannerAd:onAdClicked: " + adInfo.adSourceName);
                JsbBridge.sendToScript("loadBannerAd:onAdClicked", adInfo.adSourceName);
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Log.i(TAG, "loadBannerAd:onAdClosed: " + adInfo.adSourceName);
                JsbBridge.sendToScript("loadBannerAd:onAdClosed", adInfo.adSourceName);
            }
        });
        tpBannerAd.loadAd(AdBannerId);
        // The banner view is attached to the container whatever the load outcome; showBannerAd
        // only toggles the container's visibility.
        newBannerContainer();
        mBannerContainer.addView(tpBannerAd);
        Log.i(TAG, "loadBannerAd: " + tpBannerAd.isReady());
    }


    /**
     * Each call builds a new interstitial and replaces the field. The event message names are the
     * same ones the rewarded and splash listeners use, so script tells the formats apart by the
     * adType field.
     */
    public static void loadInterstitialAd() {
        if (!TradHelper.isInit) {
            return;
        }
        tpInterstitial = new TPInterstitial(activity, AdInterstitialId);

        tpInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                Log.i(TAG, "loadInterstitialAd：onAdLoaded: " + adInfo.adSourceName);

                // The payload looks like {"adSourceName":"X","adType":"interstitial"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_INTERSTITIAL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdLoaded", jsonObject.toString());

            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                Log.i(TAG, "loadInterstitialAd：onAdImpression: " + tpAdError.getErrorMsg());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adErrorMsg",tpAdError.getErrorMsg());
                    jsonObject.put("adErrorCode",tpAdError.getErrorCode());
                    jsonObject.put("adType",AD_INTERSTITIAL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsbBridge.sendToScript("onAdLoadFailed", jsonObject.toString());


            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                Log.i(TAG, "loadInterstitialAd：onAdImpression: " + adInfo.adSourceName);
                // Impression and click messages here are plain strings that join the source name
                // and format with "&   &". The rewarded listener sends only the source name under
                // the same message names.
                JsbBridge.sendToScript("onAdImpression", "广告成功展示在页面上: " + adInfo.adSourceName + "&   &" + adInfo.format);
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                Log.i(TAG, "loadInterstitialAd：onAdClicked: " + adInfo.adSourceName);
                JsbBridge.sendToScript("onAdClicked", "广告被点击: " + adInfo.adSourceName + "&   &" + adInfo.format);
            }

            @Override
            public void onAdVideoStart(TPAdInfo adInfo) {
            }

            @Override
            public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
            }

            @Override
            public void onAdVideoEnd(TPAdInfo adInfo) {
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Log.i(TAG, "loadInterstitialAd：onAdClosed: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_INTERSTITIAL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdClosed", jsonObject.toString());
            }
        });
        tpInterstitial.loadAd();
    }


    /**
     * Follows the interstitial pattern, adding video start, error and end events, which are sent
     * as plain strings, and a reward event sent as JSON with adType "reward".
     */
    public static void loadRewardVideoAd() {
        if (!TradHelper.isInit) {
            return;
        }

        Log.i(TAG, "loadRewardVideoAd: " + AdAppId);
        tpReward = new TPReward(activity, AdRewardId);

        tpReward.setAdListener(new RewardAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                Log.i(TAG, "onAdLoaded: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_REWARD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdLoaded", jsonObject.toString());
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                Log.i(TAG, "onAdFailed: " + tpAdError.getErrorMsg());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adErrorMsg",tpAdError.getErrorMsg());
                    jsonObject.put("adErrorCode",tpAdError.getErrorCode());
                    jsonObject.put("adType",AD_REWARD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsbBridge.sendToScript("onAdLoadFailed", jsonObject.toString());
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                Log.i(TAG, "onAdImpression: " + adInfo.adSourceName);
                JsbBridge.sendToScript("onAdImpression", adInfo.adSourceName);
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                Log.i(TAG, "onAdClicked: " + adInfo.adSourceName);
                JsbBridge.sendToScript("onAdClicked", adInfo.adSourceName);

            }

            @Override
            public void onAdVideoStart(TPAdInfo adInfo) {
                Log.i(TAG, "onAdVideoStart: " + adInfo.adSourceName);
                JsbBridge.sendToScript("onAdVideoStart", adInfo.adSourceName);
            }

            @Override
            public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
                Log.i(TAG, "onAdVideoError: " + tpAdError.getErrorMsg());
                JsbBridge.sendToScript("onAdVideoError", tpAdError.getErrorMsg());
            }

            @Override
            public void onAdVideoEnd(TPAdInfo adInfo) {
                Log.i(TAG, "onAdVideoEnd: " + adInfo.adSourceName);
                JsbBridge.sendToScript("onAdVideoEnd", adInfo.adSourceName);
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Log.i(TAG, "onAdClosed: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_REWARD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdClosed", jsonObject.toString());
            }

            @Override
            public void onAdReward(TPAdInfo adInfo) {
                Log.i(TAG, "onAdReward: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_REWARD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdReward", jsonObject.toString());
            }

        });

        tpReward.loadAd();
    }

    /**
     * The splash loads with no container, and the container is built once the ad has loaded, ready
     * for showSplashAd to pass to showAd.
     */
    public static void loadSplashAd() {
        if (!TradHelper.isInit) {
            return;
        }
        tpSplash = new TPSplash(activity, AdSplashId);


        tpSplash.setAdListener(new SplashAdListener() {
            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                Log.i(TAG, "loadSplashAd:onAdLoadFailed: " + tpAdError.getErrorMsg());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adErrorMsg",tpAdError.getErrorMsg());
                    jsonObject.put("adErrorCode",tpAdError.getErrorCode());
                    jsonObject.put("adType",AD_SPLASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdLoadFailed", jsonObject.toString());
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {

            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Log.i(TAG, "loadSplashAd:onAdClosed: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_SPLASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsbBridge.sendToScript("onAdClosed", jsonObject.toString());
                // Clearing and hiding the full-screen black container after close stops it
                // covering the game, while the same container is kept for the next splash.
                mSplashContainer.removeAllViews();
                mSplashContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(TPAdInfo adInfo, TPBaseAd baseAd) {
                Log.i(TAG, "loadSplashAd:onAdLoaded: " + adInfo.adSourceName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("adSourceName",adInfo.adSourceName);
                    jsonObject.put("adType",AD_SPLASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    JsbBridge.sendToScript("onAdLoaded", jsonObject.toString());
                    // newSplashContainer builds the container only on the first load and reuses it
                    // after that.
                    newSplashContainer();
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
            }
        });
        tpSplash.loadAd(null);

    }

    /**
     * The banner strip spans the full width, is 50dp high, is pinned to the top and is added to
     * the root view once. At density 2.0 its height is (int)(50*2+0.5) = 100 px.
     */
    private static void newBannerContainer() {
        if (mBannerContainer == null) {
            ViewGroup contentView = activity.getRootView();
            mBannerContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(activity, 50.0f));
            layoutParams.gravity = Gravity.TOP;
            mBannerContainer.setBackgroundColor(Color.YELLOW);
            mBannerContainer.setLayoutParams(layoutParams);
            contentView.addView(mBannerContainer);
        }

    }

    /**
     * Builds a full-screen black layer over the root view, once, for splash ads to render into.
     */
    private static void newSplashContainer() {
        if (mSplashContainer == null) {
            ViewGroup contentView = activity.getRootView();
            mSplashContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mSplashContainer.setBackgroundColor(Color.BLACK);
            mSplashContainer.setLayoutParams(layoutParams);
            contentView.addView(mSplashContainer);
        }
    }

    /**
     * Returns "" when an action ran or was skipped, one fixed message when the SDK is not
     * initialized, and another for an unknown type. "banner" counts as valid but does nothing on
     * this path, and JsHelper ignores the return value.
     */
    public static String showAd(String type) {
        if (!isInit) {
            return "广告加载失败";
        }
        switch (type) {
            case AD_REWARD:
                showRewardVideoAd();
                break;
            case AD_SPLASH:
                showSplashAd();
                break;
            case AD_BANNER:
                break;
            case AD_INTERSTITIAL:
                showInterstitialAd();
                break;
            default:
                return "广告类型参数错误";
        }
        return "";
    }

    /**
     * Only makes the container visible; the banner view was attached in loadBannerAd. The change
     * is posted to the main handler because views must be changed on the UI thread.
     */
    public static void showBannerAd() {
        if (!isInit) {
            return;
        }

        if (tpBannerAd != null && tpBannerAd.isReady() && activity != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static void showInterstitialAd() {
        if (!isInit) {
            return;
        }
        // When the ad is not ready nothing happens, and no reload is started here.
        if (tpInterstitial != null && tpInterstitial.isReady()) {
            tpInterstitial.showAd(activity, "");
        }
    }

    public static void showRewardVideoAd() {
        if (!isInit) {
            return;
        }
        if (tpReward != null) {
            if (tpReward.isReady()) {
                tpReward.showAd(activity, "");
            }
        }
    }

    public static void showSplashAd() {
        // The readiness log runs before the isInit check, so it appears even before
        // initialization.
        Log.i(TAG, "showSplashAd: " + (tpSplash != null && tpSplash.isReady()));
        if (!isInit) {
            return;
        }
        if (tpSplash != null) {
            if (tpSplash.isReady()) {
                // The container is made visible before showAd so the ad renders into a visible
                // parent; this needs onAdLoaded to have created it first.
                mSplashContainer.setVisibility(View.VISIBLE);
                tpSplash.showAd(mSplashContainer, "");
            }
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds positive values to the nearest
     * pixel. For example, 50dp at density 2.75 gives 137.5 + 0.5 = 138.0, which becomes 138.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
