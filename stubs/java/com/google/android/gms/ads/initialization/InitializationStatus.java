// Stand-in for the Google Mobile Ads SDK's InitializationStatus: what MobileAds.initialize hands
// its listener. The stand-in has no ad adapters, so there is nothing in it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
