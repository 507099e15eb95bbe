/*
 * Builds the parcel sent with an ad request from the caller's parameters, the stored AdConfig and
 * the current device. It marks the request as a test request when the device id is in either test
 * list. It walks the current stack to find which class called one of the ad classes' loadAd, and
 * keeps that class name only when it lies outside the app's own package. Everything else is copied
 * or passed through from AdRequestParams into one AdRequestParcel constructor call.
 */
package ads.client;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import adrequest.AdRequestFactory;

import adutil.AdSdkInfo;

import mediation.MediationConfig;

import config.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility to convert {@link AdRequestParams} into an {@link AdRequestParcel} object.
 */
public final class AdRequestBuilder implements AdRequestFactory {

    public static final AdRequestBuilder INSTANCE = new AdRequestBuilder();

    public static AdRequestParcel buildAdRequest(Context context, AdRequestParams params) {
        final String date = params.contentUrl;

        Set<String> keywords = params.keywords;
        // An empty keyword set becomes null rather than an empty list; otherwise the keywords are
        // copied into an unmodifiable list, so later changes to params do not reach the parcel.
        List<String> keywordsList = !keywords.isEmpty() ? Collections.unmodifiableList(new ArrayList<>(keywords)) : null;
        final AdConfig adConfig = SettingsProvider.get().adConfig;

        final AdSdkInfo adSdkInfo = SdkGlobals.INSTANCE.sdkInfo;
        final Set<String> testDevices = params.testDeviceIds;

        final String currentDeviceId = AdSdkInfo.getDeviceId(context);
        boolean isSmartAd = false;
        // The device counts as a test device if its id appears in the request's own test ids or in
        // the configured ones; the per-request set is checked first.
        if (testDevices.contains(currentDeviceId)) {
            isSmartAd = true;
        } else if (new ArrayList<>(adConfig.testDeviceIds).contains(currentDeviceId)) {
            isSmartAd = true;
        }

        final Bundle bundle = params.networkExtras.getBundle(AdMobAdapter.class.getName());

        final String publisherProvidedId = params.publisherProvidedId;

        // Class that called loadAd from outside the app's own package, if any
        String contentUrl = null;
        // With no application context the stack walk is skipped and the caller class stays null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            String packageName = applicationContext.getPackageName();
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int j = 0;
            // Stopping at length minus one keeps elements[j + 1] in bounds, so the last frame is
            // never examined. Frames run from innermost to outermost, so the frame after a
            // matching loadAd is its caller.
            while (elements.length > j + 1) {
                StackTraceElement element = elements[j];
                String className = element.getClassName();
                if ("loadAd".equalsIgnoreCase(element.getMethodName())
                        && (AdSdkInfo.AD_VIEW_CLASS.equalsIgnoreCase(className) ||
                            AdSdkInfo.INTERSTITIAL_AD_CLASS.equalsIgnoreCase(className) ||
                            AdSdkInfo.AD_MANAGER_AD_VIEW_CLASS.equalsIgnoreCase(className) ||
                            AdSdkInfo.AD_MANAGER_INTERSTITIAL_AD_CLASS.equalsIgnoreCase(className) ||
                            AdSdkInfo.AD_LOADER_CLASS.equalsIgnoreCase(className))) {
                    // Only the first matching frame is used; for example, if frame 4 is
                    // AD_VIEW_CLASS.loadAd, the class of frame 5 is recorded.
                    contentUrl = elements[j + 1].getClassName();
                    break;
                }
                j++;
            }
            if (packageName != null) {
                // Keeps at most the first three dot-separated parts of the package name:
                // com.example.app.debug becomes com.example.app, while a two-part name stays as it
                // is.
                StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
                StringBuilder builder = new StringBuilder();
                if (tokenizer.hasMoreElements()) {
                    builder.append(tokenizer.nextToken());
                    int x = 2;
                    while (x > 0 && tokenizer.hasMoreElements()) {
                        builder.append(".").append(tokenizer.nextToken());
                        x -= 1;
                    }
                    packageName = builder.toString();
                }
                // A caller class inside the app's own package is dropped, so only a caller from
                // another package is reported.
                if (contentUrl != null && contentUrl.contains(packageName)) {
                    contentUrl = null;
                }
            } else {
                contentUrl = null;
            }
        }

        final boolean rewardContentAdRequest = params.designedForFamilies;
        final AdConfig adConfig2 = SettingsProvider.get().adConfig;

        // Clamps the child-directed value below at -1: -5 becomes -1, while 0 or 1 pass through
        // unchanged.
        final int z = Math.max(params.childDirectedTreatment, -1);

        final int spreadMode = -1;
        // Takes whichever of null and the empty string sits later in AdConfig.VALUE_ORDER; on a
        // tie Collections.max keeps the first candidate, null.
        final String adMobApp = (String) Collections.<String>max(Arrays.<String>asList(
                null,
                ""), ListIndexComparator.INSTANCE);

        // Category exclusions and neighboring content URLs are copied into new lists here, while
        // the network extras bundle and custom targeting are passed as the same objects.
        return new AdRequestParcel(8, -1L, bundle, -1, keywordsList,
                isSmartAd, z, false, publisherProvidedId, null, null, date, params.networkExtras,
                params.customTargeting, Collections.unmodifiableList(new ArrayList<>(params.categoryExclusions)), params.requestAgent, contentUrl, rewardContentAdRequest, null, spreadMode, adMobApp,
                new ArrayList<>(params.neighboringContentUrls), params.httpTimeoutMillis, null, MediationConfig.of(1),
                params.requestOrigin, 0L);
    }
}
