// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: told whether
// InterstitialAd.load got an ad (with this stand-in it never does).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
