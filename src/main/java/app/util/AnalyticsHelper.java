/*
 * Forwards ad and analytics calls from the rest of the app to the ad helpers, the SDK's ad manager
 * and Firebase Analytics. Callers reach it only through the static Companion instance, which holds
 * no state of its own. Each method first rejects null object arguments, then hands off to exactly
 * one target: AdsHelper.Interstitial, AdsHelper.Ads, the ad manager from SdkHelper's singleton, or
 * FirebaseAnalytics. Any order the ad calls need, such as preparing before showing, is kept by
 * those targets, not here.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdsHelper;

import app.bootstrap.SdkHelper;

public abstract class AnalyticsHelper {
    /**
     * The single Companion instance, built when the class loads; AnalyticsHelper itself is
     * abstract and is never instantiated.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final void showAd(Activity activity, AdCallback callback) {
            // These checks throw, naming the parameter, before any ad code runs, so a null
            // activity or callback fails here rather than deeper in AdsHelper.
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(callback, "callback");
            AdsHelper.Interstitial.show(activity, callback);
        }

        public final void setAdsEnabled(boolean enabled) {
            AdsHelper.Interstitial.setEnabled(enabled);
        }

        public final void showBanner(AppCompatActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // The false flag is passed as-is on every call, so callers cannot choose its value
            // through this method.
            AdsHelper.Ads.showBanner(activity, false);
        }

        public final void prepareAds(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AdsHelper.Ads.prepare(context);
        }

        public final boolean isAdReady(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            return AdsHelper.Interstitial.isReady(activity);
        }

        public final void logEvent(Context context, String key, String value) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            // The key is used twice: as the event name and as the one parameter's name. For
            // example, logEvent(ctx, "quiz", "done") logs event "quiz" with quiz = "done".
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            // getInstance returns the app-wide FirebaseAnalytics object, so no analytics state is
            // kept in this class.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            analytics.logEvent(key, bundle);
        }

        public final void initAds(AppCompatActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            AdsHelper.Ads.init(activity);
        }

        // The happy-moment ad, when the last test went well.
        public final void showAdIfNeeded(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Unlike the interstitial methods above, this goes through the SDK ad manager and not
            // AdsHelper; the false flag is fixed here too.
            SdkHelper.Companion.getInstance().getAdManager().showHappyMoment(activity, false);
        }

        /**
         * The exit sheet's answer: true when the caller goes on and leaves, false while the sheet
         * shows instead.
         */
        public final boolean shouldShowAd(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // The boolean from showExitAd is returned unchanged, so the caller's leave-or-stay
            // choice rests entirely on the ad manager.
            return SdkHelper.Companion.getInstance().getAdManager().showExitAd(activity);
        }

        // An interstitial over the activity in front; force skips the capping.
        public final void showInterstitial(boolean force) {
            SdkHelper.Companion.getInstance().getAdManager().showInterstitial(force);
        }

        /**
         * Shorthand for the normal capped case, the same as passing force = false.
         */
        public final void showInterstitial() {
            showInterstitial(false);
        }

        /**
         * Private, so the static field above holds the only instance.
         */
        private Companion() {
        }

        /**
         * Lets the static field build the instance; the marker argument is ignored and is passed
         * as null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
