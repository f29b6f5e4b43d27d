/*
 * Launch activity that ties the script bridge and the ads to its lifecycle: onCreate registers it
 * with JsHelper and only then asks the script for the ad config, and onDestroy frees the ads
 * before the base teardown runs.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The activity that Android launches. It hands itself to the script bridge, asks the script for
 * its ad config, and frees the ads when it is destroyed.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsHelper.init(this);
        JsHelper.createAd();
    }

    @Override
    protected void onDestroy() {
        TradHelper.destroyAd();
        super.onDestroy();
    }

    /**
     * The content FrameLayout, which holds the banner and splash containers.
     */
    public ViewGroup getRootView() {
        return findViewById(android.R.id.content);
    }
}
