/*
 * Extends the base game activity with an ad layer. After the base has set the game view and read
 * the settings, it lays the inflated overlay over the full screen. It then creates one AdMob and
 * one AppLovin service, adding each to mAdServices before starting it with its own settings
 * object.
 */
package com.pririzo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galdavio.covershoot.an.R;
import com.pririzo.admob.AdmobAdService;
import com.pririzo.applovin.AppLovinAdService;
import com.pririzo.baseservice.YHBaseAdService;

/**
 * Adds the ad overlay over the game view and starts the ad services, each with its object of
 * yh_config.json.
 */
public class AppActivity extends BaseActivity {
    private View mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdView = getLayoutInflater().inflate(R.layout.yh_ad_overlay, null);
        addContentView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The base onCreate must run first because mConfig is filled there. The services are added
        // in this order, so AdMob is asked first whenever BaseActivity picks the first service
        // with a ready ad.
        startAdService(new AdmobAdService(), "admob", savedInstanceState);
        startAdService(new AppLovinAdService(), "applovin", savedInstanceState);
    }

    private void startAdService(YHBaseAdService service, String name, Bundle savedInstanceState) {
        mAdServices.add(service);
        service.onCreate(this, savedInstanceState, mConfig.get(name));
    }

    /** The overlay that holds fl_adplaceholder (native ads) and bannerContainer. */
    public View getAdView() {
        return mAdView;
    }
}
