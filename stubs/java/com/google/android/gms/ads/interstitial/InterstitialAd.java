// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen ad. The stand-in serves
// no ads, so load always ends in onAdFailedToLoad (on the main thread) and no InterstitialAd is
// ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        final LoadAdError noFill = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                "No ad to show: this is a stand-in that serves no ads.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(noFill);
            }
        });
    }

    public abstract void show(Activity activity);
}
