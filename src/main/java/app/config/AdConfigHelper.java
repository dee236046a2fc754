/*
 * Resolves typed ad and rating settings for the app by choosing, per key, between a remote config
 * source and the locally built HelperConfiguration. Each static ConfigKey constant carries a key
 * name and a typed default. Creating these constants fills the shared defaultValues map with
 * lowercase strings while the class loads. getValue and getAdUnitId both go through get, which
 * asks resolveSource which source to read, delegates the lookup, logs the chosen source and keeps
 * the key's default when the lookup yields null. The PrefsStore is only stored and handed out
 * through getPrefs.
 */
package app.config;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import app.bootstrap.HostingProvider;
import logging.Logger;

import com.solnetia.drivingtests.helper.ads.AdManager;

import java.util.HashMap;
import java.util.Locale;

public final class AdConfigHelper implements ConfigSource {
    private final HelperConfiguration appConfig;
    private final PrefsStore prefs;
    /**
     * Consulted first for any key it reports having, except in debug mode, where it is skipped
     * entirely.
     */
    private final RemoteConfig remoteConfig;
    public static final Companion Companion = new Companion(null);
    // Must be initialized before the keys below, whose constructors register their defaults here
    private static final HashMap defaultValues = new HashMap();
    /**
     * Each StringKey here uses the mask constructor with bit 2 set, so its default is the empty
     * string rather than the passed null, and defaultValues receives an empty string for it.
     */
    public static final ConfigKey.StringKey adBannerKey = new ConfigKey.StringKey("admob_banner", null, 2, null);
    public static final ConfigKey.StringKey adMrecKey = new ConfigKey.StringKey("admob_mrec", null, 2, null);
    public static final ConfigKey.StringKey adInterstitialKey = new ConfigKey.StringKey("admob_interstitial", null, 2, null);
    public static final ConfigKey.StringKey adNativeKey = new ConfigKey.StringKey("admob_native", null, 2, null);
    public static final ConfigKey.StringKey adRewardedKey = new ConfigKey.StringKey("admob_rewarded", null, 2, null);
    /**
     * The default is a HostingProvider constant, but the local source returns a stored value for
     * this key as a raw String without converting it, so a reader may get either type.
     */
    public static final ConfigKey.EnumKey hostingService = new ConfigKey.EnumKey("hosting_service", HostingProvider.DIGITAL_OCEAN);
    public static final ConfigKey.StringKey hostingSpaceName = new ConfigKey.StringKey("hosting_space_name", null, 2, null);
    public static final ConfigKey.BooleanKey isConsentEnabled = new ConfigKey.BooleanKey("is_consent_enabled", false);
    public static final ConfigKey.BooleanKey hasExitAd = new ConfigKey.BooleanKey("has_exit_ad", true);
    public static final ConfigKey.BooleanKey isInterstitialEnabled = new ConfigKey.BooleanKey("is_interstitial_enabled", true);
    public static final ConfigKey.BooleanKey isInterstitialOnNextActivityEnabled = new ConfigKey.BooleanKey("is_interstitial_on_next_activity_enabled", false);
    public static final ConfigKey.BooleanKey isInterstitialMuted = new ConfigKey.BooleanKey("is_interstitial_muted", false);
    public static final ConfigKey.BooleanKey isInterstitialOnResumeEnabled = new ConfigKey.BooleanKey("is_interstitial_on_resume_enabled", false);
    public static final ConfigKey.BooleanKey isInterstitialOnStartupEnabled = new ConfigKey.BooleanKey("is_interstitial_on_startup_enabled", false);
    /**
     * Capping, wait and delay keys default to 0 except where a number is given; for example,
     * rateDelaySessions registers "5" and rateAcceptable registers "4" in defaultValues.
     */
    public static final ConfigKey.LongKey interstitialCapping = new ConfigKey.LongKey("interstitial_capping", 0);
    public static final ConfigKey.LongKey interstitialOnResumeCapping = new ConfigKey.LongKey("interstitial_on_resume_capping", 0);
    public static final ConfigKey.BooleanKey isInterstitialWaitEnabled = new ConfigKey.BooleanKey("is_interstitial_wait_enabled", true);
    public static final ConfigKey.LongKey interstitialWaitTime = new ConfigKey.LongKey("interstitial_wait_time", 0);
    public static final ConfigKey.BooleanKey isRewardedEnabled = new ConfigKey.BooleanKey("is_rewarded_enabled", false);
    public static final ConfigKey.LongKey rateDelayDays = new ConfigKey.LongKey("rate_delay_days", 0);
    public static final ConfigKey.LongKey rateDelaySessions = new ConfigKey.LongKey("rate_delay_sessions", 5);
    public static final ConfigKey.LongKey rateAcceptable = new ConfigKey.LongKey("rate_acceptable", 4);
    public static final ConfigKey.LongKey happyDelayDays = new ConfigKey.LongKey("happy_delay_days", 0);
    public static final ConfigKey.LongKey happyDelaySessions = new ConfigKey.LongKey("happy_delay_sessions", 0);
    public static final ConfigKey.LongKey happyCapping = new ConfigKey.LongKey("happy_capping", 0);

    /**
     * Pairs a key name with a typed default; the subclass fixes the default's type, and that type
     * selects how the local source parses the stored string.
     */
    public static abstract class ConfigKey {
        private final String key;
        private final Object value;

        public static final class BooleanKey extends ConfigKey {
            public BooleanKey(String key, boolean defaultValue) {
                super(key, Boolean.valueOf(defaultValue), null);
                Intrinsics.checkNotNullParameter(key, "key");
            }
        }

        public static final class EnumKey extends ConfigKey {
            public EnumKey(String key, Enum<?> defaultValue) {
                super(key, defaultValue, null);
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(defaultValue, "default");
            }
        }

        public static final class LongKey extends ConfigKey {
            public LongKey(String key, long defaultValue) {
                super(key, Long.valueOf(defaultValue), null);
                Intrinsics.checkNotNullParameter(key, "key");
            }
        }

        public static final class StringKey extends ConfigKey {
            public StringKey(String key, String defaultValue) {
                super(key, defaultValue, null);
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(defaultValue, "default");
            }

            public StringKey(String key, String defaultValue, int mask, DefaultConstructorMarker marker) {
                // Bit 2 of mask marks the default as omitted and substitutes the empty string;
                // with that bit clear, defaultValue is kept.
                this(key, (mask & 2) != 0 ? "" : defaultValue);
            }
        }

        /**
         * Runs for every key constant during static initialization and writes into the shared
         * defaultValues map. A later key with the same name overwrites the earlier entry.
         */
        private ConfigKey(String key, Object defaultValue) {
            this.key = key;
            this.value = defaultValue;
            HashMap<String, String> defaultValues = AdConfigHelper.getDefaultValues();
            // Lowercased with Locale.ROOT so the result doesn't depend on the device locale; for
            // example, Boolean true becomes "true", Long 5 becomes "5", and an enum default
            // becomes its toString in lower case.
            String lowerCase = String.valueOf(defaultValue).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            defaultValues.put(key, lowerCase);
        }

        public ConfigKey(String key, Object defaultValue, DefaultConstructorMarker marker) {
            this(key, defaultValue);
        }

        public final String getKey() {
            return this.key;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Debug mode always reads the local app config; otherwise remote values win, then local ones
    private final ConfigSource resolveSource(String key) {
        if (this.appConfig.getIsDebugMode()) {
            return this.appConfig.toConfigSource();
        }
        // Example with debug mode off: if the remote source lacks "admob_banner" but the builder
        // set it, this check fails and the next one selects the local source.
        if (this.remoteConfig.hasKey(key)) {
            return this.remoteConfig;
        }
        if (this.appConfig.toConfigSource().hasKey(key)) {
            return this.appConfig.toConfigSource();
        }
        // Reached when neither source reports the key; the remote source is still returned, and
        // the caller keeps its default if the remote lookup gives null.
        return this.remoteConfig;
    }

    /**
     * With both debug mode and test ads on, returns a fixed ID per format, where banner and MREC
     * share one ID. Otherwise reads the matching key through getValue and casts the result to
     * String.
     */
    public String getAdUnitId(AdManager.AdType adType) {
        String adUnitId;
        Intrinsics.checkNotNullParameter(adType, "adType");
        switch (adType) {
            case BANNER:
                if (getAppConfig().getIsDebugMode() && getAppConfig().getIsTestAds()) {
                    adUnitId = "ca-app-pub-3940256099942544/6300978111";
                    break;
                } else {
                    adUnitId = (String) getValue(adBannerKey);
                    break;
                }
            case MREC:
                if (getAppConfig().getIsDebugMode() && getAppConfig().getIsTestAds()) {
                    adUnitId = "ca-app-pub-3940256099942544/6300978111";
                    break;
                } else {
                    adUnitId = (String) getValue(adMrecKey);
                    break;
                }
            case INTERSTITIAL:
                if (getAppConfig().getIsDebugMode() && getAppConfig().getIsTestAds()) {
                    adUnitId = "ca-app-pub-3940256099942544/8691691433";
                    break;
                } else {
                    adUnitId = (String) getValue(adInterstitialKey);
                    break;
                }
            case NATIVE:
                if (getAppConfig().getIsDebugMode() && getAppConfig().getIsTestAds()) {
                    adUnitId = "ca-app-pub-3940256099942544/1044960115";
                    break;
                } else {
                    adUnitId = (String) getValue(adNativeKey);
                    break;
                }
            case REWARDED:
                if (getAppConfig().getIsDebugMode() && getAppConfig().getIsTestAds()) {
                    adUnitId = "ca-app-pub-3940256099942544/5224354917";
                    break;
                } else {
                    adUnitId = (String) getValue(adRewardedKey);
                    break;
                }
            default:
                // Reached only for an AdType constant not handled by the cases above.
                throw new NoWhenBranchMatchedException();
        }
        // Logs the chosen ID whichever branch supplied it.
        Logger.INSTANCE.log(this, adType.name() + " unit ID: " + adUnitId);
        return adUnitId;
    }

    public final HelperConfiguration getAppConfig() {
        return this.appConfig;
    }

    public final PrefsStore getPrefs() {
        return this.prefs;
    }

    /**
     * Uses the key's own default as the fallback; the returned type follows the source, e.g. a
     * Boolean for a BooleanKey read locally.
     */
    public final Object getValue(ConfigKey param) {
        Intrinsics.checkNotNullParameter(param, "param");
        return get(this, param.getKey(), param.getValue());
    }

    /**
     * The context argument is null-checked but not stored.
     */
    public AdConfigHelper(Context context, HelperConfiguration appConfig, RemoteConfig remoteConfig, PrefsStore prefs) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appConfig, "appConfig");
        Intrinsics.checkNotNullParameter(remoteConfig, "remoteConfig");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        this.appConfig = appConfig;
        this.remoteConfig = remoteConfig;
        this.prefs = prefs;
    }

    /**
     * Returns the live static map, not a copy, so callers see and can change the registered
     * defaults.
     */
    public static final HashMap getDefaultValues() {
        return defaultValues;
    }

    @Override
    public String name() {
        return "Helper";
    }

    /**
     * configSource acts as the receiver, and only its get performs the lookup. getValue passes
     * this, so the call re-enters get with the resolved source as receiver, which resolves the key
     * again and calls that source's get. The log line is therefore written at both levels.
     */
    @Override
    public Object get(ConfigSource configSource, String key, Object value) {
        Intrinsics.checkNotNullParameter(configSource, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        ConfigSource resolveSource = resolveSource(key);
        Object found = configSource.get(resolveSource, key, value);
        // A null result means the source had nothing usable, so the caller's default is kept and
        // logged.
        if (found != null) {
            value = found;
        }
        Logger.INSTANCE.log(configSource, key + " = " + value + " from [" + resolveSource.name() + "]");
        return value;
    }

    /**
     * Reads through get with a Long default; the shared helper then casts the result to Number.
     */
    public long getLong(String key, long defaultValue) {
        return ConfigSource.ConfigSourceDefaults.getLong(this, key, defaultValue);
    }

    @Override
    public boolean hasKey(String key) {
        // Answers true for every key, and the source that resolveSource picks does not affect the
        // answer.
        Intrinsics.checkNotNullParameter(key, "key");
        resolveSource(key);
        return true;
    }
}
