/*
 * Bridges the script side of the game and native Android features. init stores the activity and
 * registers one JsbBridge callback that routes script messages by name. "open_ad" shows an ad of
 * the named type through TradHelper, and "share_app" opens the system share sheet. "init_ad"
 * starts a background lookup of device info and advertising ID, then parses the ad configuration
 * JSON and passes it to TradHelper. Results go back to script through JsbBridge.sendToScript, and
 * init must run before any script message arrives because every handler reads the stored activity.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.cocos.lib.JsbBridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class JsHelper {

    /**
     * Set by init and read by the bridge callback, so it is null until init has run.
     */
    private static Activity mActivity;

    /**
     * Only sends a message to script; no native state changes here.
     */
    public static void createAd() {
        JsbBridge.sendToScript("initAd");
    }

    public static void init(Activity activity) {
        mActivity = activity;
        // The callback handles every message from script, and a message that matches no branch is
        // ignored.
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String message, String argument) {
                if (message.equals("open_ad")) {
                    // An argument that matches no ad type does nothing; a null argument throws
                    // NullPointerException, because a switch on a String calls hashCode.
                    switch (argument) {
                        case TradHelper.AD_REWARD:
                            TradHelper.showAd(TradHelper.AD_REWARD);
                            break;
                        case TradHelper.AD_SPLASH:
                            TradHelper.showAd(TradHelper.AD_SPLASH);
                            break;
                        case TradHelper.AD_BANNER:
                            TradHelper.showAd(TradHelper.AD_BANNER);
                            break;
                        case TradHelper.AD_INTERSTITIAL:
                            TradHelper.showAd(TradHelper.AD_INTERSTITIAL);
                            break;
                    }
                } else if (message.equals("share_app")) {
                    shareApp(mActivity);
                } else if (message.equals("init_ad")) {
                    // initApp returns at once and does its work on another thread, so the
                    // "initApp" message to script may arrive before or after initAd has finished.
                    initApp(mActivity);
                    initAd(argument);
                }
            }
        });
    }


    /**
     * Turns JSON such as {"appId":"a","position":[{"positionId":"p1","positionType":"Banner"}]}
     * into an AdConfig. A null json skips TradHelper.initAd entirely, and malformed top-level JSON
     * is caught and only logged. With two position entries where the second lacks positionId,
     * positions has length 2, positions[1] stays null, and TradHelper.initAd skips it.
     */
    public static void initAd(String json) {
        // JSON 解析部分
        try {
            AdConfig adConfig = new AdConfig();
            if (null != json) {

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("appId")) {
                    adConfig.appId = jsonObject.getString("appId");
                }
                if (jsonObject.has("position")) {
                    // The array is sized to the JSON array so indexes match, and any entry that
                    // fails to parse stays null.
                    adConfig.positions = new AdPosition[jsonObject.getJSONArray("position").length()];
                    for (int i = 0; i < jsonObject.getJSONArray("position").length(); i++) {
                        try {
                            JSONObject item = jsonObject.getJSONArray("position").getJSONObject(i);
                            AdPosition adPosition = new AdPosition();
                            adPosition.positionId = item.getString("positionId");
                            adPosition.positionType = item.getString("positionType");
                            adConfig.positions[i] = adPosition;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The cast requires the activity given to init to be an AppActivity; otherwise
                // ClassCastException reaches the outer catch and no ads are set up.
                TradHelper.initAd((AppActivity) mActivity,adConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a fixed-text ACTION_SEND intent in a chooser. "afterShare" is queued right after the
     * chooser is started, not when sharing completes. If no activity can handle the intent,
     * nothing starts and no "afterShare" is sent.
     */
    public static void shareApp(@NonNull Activity activity) {
        // 创建一个Intent对象
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/html");

        // 定义要分享的内容
        String shareBody  = "Unstoppable Fun!\n" +
                "\n" +
                "【Keleido Match】 is a captivating puzzle game that you won't be able to put down!  Simple rules, yet endless fun!  Whether you're a casual player or a puzzle master, you'll find joy in this game!\n" +
                "\n" +
                "Innovative gameplay, double the fun!\n" +
                "\n" +
                "Click the link and download 【Keleido Match】 to join the color frenzy!\n" +
                "Game Link: https://play.google.com/store/apps/details?id=com.example.colorpuzzle\n" +
                "\n" +
                "<a href='https://play.google.com/store/apps/details?id=com.example.colorpuzzle'>Game Link</a>";

        // 将文本添加到Intent中
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // 创建一个Chooser，用于用户选择分享的应用
        Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");

        // 确保有应用可以接收这个分享
        if (chooserIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 启动Activity
            activity.startActivity(chooserIntent);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsbBridge.sendToScript("afterShare");
                }
            });
        }
    }

    /**
     * Uses a new single-thread executor because getGoogleAdId blocks while waiting for a service
     * binding and declines to run on the main thread. shutdown still lets the queued task finish
     * and then frees the thread, and each call creates its own executor.
     */
    public static void initApp(@NonNull Activity activity) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleAdId = UniqueID.getGoogleAdId(activity.getApplicationContext());
                    String deviceInfo = UniqueID.getDeviceInfo();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceInfo",deviceInfo);
                    jsonObject.put("uniqueId",googleAdId);
                    // Sends {"deviceInfo":...,"uniqueId":...}; if any step throws, for example
                    // because the store package is missing, nothing is sent and the error is only
                    // logged.
                    JsbBridge.sendToScript("initApp",jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }
}
