package app.util;

import a8.g_2;
import a8.l_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.AdCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdsHelper;

public abstract class AnalyticsHelper {
    public static final Companion Companion = new Companion((g_2)null);

    public static final class Companion {
        public final void showAd(Activity activity, AdCallback callback) {
            l_2.e(activity, "activity");
            l_2.e(callback, "callback");
            AdsHelper.Interstitial.show(activity, callback);
        }

        // Default-argument bridge: when bit 0 of the mask is set, enabled defaults to false.
        public static void setAdsEnabledDefaults(Companion companion, boolean enabled, int defaultsMask, Object marker) {
            companion.setAdsEnabled((defaultsMask & 1) != 0 ? false : enabled);
        }

        public final void setAdsEnabled(boolean enabled) {
            AdsHelper.Interstitial.setEnabled(enabled);
        }

        public final void showBanner(AppCompatActivity activity) {
            l_2.e(activity, "activity");
            // Always passes false as the second banner argument.
            AdsHelper.Ads.showBanner(activity, false);
        }

        public final void prepareAds(Context context) {
            l_2.e(context, "context");
            AdsHelper.Ads.prepare(context);
        }

        public final boolean isAdReady(Activity activity) {
            l_2.e(activity, "activity");
            return AdsHelper.Interstitial.isReady(activity);
        }

        /**
         * The key is used both as the event name and as the single parameter name, so it must
         * satisfy the analytics naming rules for both.
         */
        public final void logEvent2(Context context, String key, String value) {
            l_2.e(context, "context");
            l_2.e(key, "key");
            l_2.e(value, "value");
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.logEvent(key, bundle);
        }

        public final void initAds(AppCompatActivity activity) {
            l_2.e(activity, "activity");
            AdsHelper.Ads.init(activity);
        }

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
