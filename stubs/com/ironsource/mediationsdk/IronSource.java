// Stand-in for the ironSource mediation SDK's IronSource entry point: no ad network is reachable
// here, so every load reports its failure and no interstitial is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    private static final IronSourceError NO_NETWORK = new IronSourceError(509, "No ad network");
    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner != null && banner.getBannerListener() != null) {
            banner.getBannerListener().onBannerAdLoadFailed(NO_NETWORK);
        }
    }

    /** Safe to call with null or with a banner that is already destroyed. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroy();
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(NO_NETWORK);
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(String placementName) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(NO_NETWORK);
        }
    }
}
