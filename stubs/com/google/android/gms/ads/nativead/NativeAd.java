// Stand-in for a native ad: plain fixed texts.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        return "Stand-in ad";
    }

    /**
     * Never null; real ads may omit it.
     */
    public String getBody() {
        return "A plain stand-in for a native advertisement.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
