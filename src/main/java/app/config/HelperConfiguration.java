/*
 * Holds app-side ad settings built in code: the main activity class, debug and test-ad flags, a
 * consent device ID, and a map from config key names to string values. Builder collects these,
 * with typed setters that stringify each value under the matching AdConfigHelper key. build checks
 * the required entries before creating the configuration. toConfigSource exposes the map as a
 * ConfigSource that parses each stored string back into the type of the caller's default.
 * AdConfigHelper reads that source directly in debug mode and otherwise as a fallback behind the
 * remote source.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.bootstrap.HostingProvider;

import java.util.HashMap;
import java.util.Map;

public final class HelperConfiguration {
    /**
     * Stores the reference it was given; for a built configuration this is the builder's own map.
     */
    private final Map configMap;
    private final String consentDeviceId;
    private final boolean isDebugMode;
    private final boolean isTestAds;
    private final Class mainActivityClass;

    /**
     * Mutable, and each setter returns this for chaining; build may be called more than once, and
     * each result shares the builder's map.
     */
    public static final class Builder {
        private String consentDeviceId;
        private final HashMap configMap;
        private boolean isDebugMode;
        private boolean isTestAds;
        private Class mainActivityClass;

        // Uses the same flag for both test ads and debug mode
        public Builder(boolean isDebug) {
            // Mask 16 replaces only consentDeviceId with null; the other arguments pass through,
            // so mainActivityClass starts null and must be set before build.
            this(new HashMap(), null, isDebug, isDebug, null, 16, null);
        }

        public Builder(HashMap configMap, Class cls, boolean isTestAds, boolean isDebugMode, String consentDeviceId) {
            Intrinsics.checkNotNullParameter(configMap, "configMap");
            this.configMap = configMap;
            this.mainActivityClass = cls;
            this.isTestAds = isTestAds;
            this.isDebugMode = isDebugMode;
            this.consentDeviceId = consentDeviceId;
        }

        /**
         * Each mask bit stands for one argument in order: 1 map, 2 class, 4 isTestAds, 8
         * isDebugMode, 16 consentDeviceId. A set bit swaps that argument for a new map, null or
         * false.
         */
        public Builder(HashMap hashMap, Class cls, boolean isTestAds, boolean isDebugMode, String consentDeviceId, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? new HashMap() : hashMap, (mask & 2) != 0 ? null : cls, (mask & 4) != 0 ? false : isTestAds, (mask & 8) != 0 ? false : isDebugMode, (mask & 16) != 0 ? null : consentDeviceId);
        }

        public final HelperConfiguration build() {
            // Checked before the ad unit IDs, so a builder lacking both the activity and the IDs
            // fails on the activity first.
            if (this.mainActivityClass == null) {
                throw new IllegalArgumentException("HelperConfiguration: Please configure mainActivityClass.");
            }
            // Requires a banner unit ID or, failing that, an interstitial unit ID
            CharSequence bannerUnitId = (CharSequence) this.configMap.get(AdConfigHelper.adBannerKey.getKey());
            // Both null and an empty string count as absent. Setting a banner ID alone, or an
            // interstitial ID alone, is enough to pass.
            if (bannerUnitId == null || bannerUnitId.length() == 0) {
                CharSequence interstitialUnitId = (CharSequence) this.configMap.get(AdConfigHelper.adInterstitialKey.getKey());
                if (interstitialUnitId == null || interstitialUnitId.length() == 0) {
                    throw new IllegalArgumentException("Ad unit IDs are missing");
                }
            }
            Class cls = this.mainActivityClass;
            Intrinsics.checkNotNull(cls);
            // Passes this builder's map itself, so put calls made after build also change the
            // built configuration.
            return new HelperConfiguration(cls, this.isTestAds, this.isDebugMode, this.consentDeviceId, this.configMap);
        }

        /**
         * Stores String.valueOf(value), so true becomes "true" and 30L becomes "30", the forms the
         * config source parses back. A null value is stored as the string "null", and a second put
         * for the same key replaces the first.
         */
        public final Builder put(AdConfigHelper.ConfigKey param, Object value) {
            Intrinsics.checkNotNullParameter(param, "param");
            this.configMap.put(param.getKey(), String.valueOf(value));
            return this;
        }

        public final Builder setAdmobBannerUnitId(String admobBannerUnitId) {
            Intrinsics.checkNotNullParameter(admobBannerUnitId, "admobBannerUnitId");
            put(AdConfigHelper.adBannerKey, admobBannerUnitId);
            return this;
        }

        public final Builder setAdmobInterstitialUnitId(String admobInterstitialUnitId) {
            Intrinsics.checkNotNullParameter(admobInterstitialUnitId, "admobInterstitialUnitId");
            put(AdConfigHelper.adInterstitialKey, admobInterstitialUnitId);
            return this;
        }

        public final Builder setAdmobMrecUnitId(String admobMrecUnitId) {
            Intrinsics.checkNotNullParameter(admobMrecUnitId, "admobMrecUnitId");
            put(AdConfigHelper.adMrecKey, admobMrecUnitId);
            return this;
        }

        public final Builder setAdmobNativeUnitId(String admobNativeUnitId) {
            Intrinsics.checkNotNullParameter(admobNativeUnitId, "admobNativeUnitId");
            put(AdConfigHelper.adNativeKey, admobNativeUnitId);
            return this;
        }

        public final Builder setAdmobRewardedUnitId(String admobRewardedUnitId) {
            Intrinsics.checkNotNullParameter(admobRewardedUnitId, "admobRewardedUnitId");
            put(AdConfigHelper.adRewardedKey, admobRewardedUnitId);
            return this;
        }

        public final Builder setTestDeviceId(String testDeviceId) {
            Intrinsics.checkNotNullParameter(testDeviceId, "testDeviceId");
            // Kept outside the config map, so toConfigSource cannot return it.
            this.consentDeviceId = testDeviceId;
            return this;
        }

        public final Builder setMainActivityClass(Class mainActivityClass) {
            Intrinsics.checkNotNullParameter(mainActivityClass, "mainActivityClass");
            this.mainActivityClass = mainActivityClass;
            return this;
        }

        /**
         * Changes only isTestAds; isDebugMode stays as given to the constructor, and
         * AdConfigHelper uses its fixed unit IDs only when both are true.
         */
        public final Builder setTestAds(boolean enabled) {
            this.isTestAds = enabled;
            return this;
        }

        /**
         * Compares the map by content together with the other four fields.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Builder)) {
                return false;
            }
            Builder builder = (Builder) other;
            return Intrinsics.areEqual(this.configMap, builder.configMap) && Intrinsics.areEqual(this.mainActivityClass, builder.mainActivityClass) && this.isTestAds == builder.isTestAds && this.isDebugMode == builder.isDebugMode && Intrinsics.areEqual(this.consentDeviceId, builder.consentDeviceId);
        }

        /**
         * Combines the fields with the multiply-by-31 scheme, counting null as 0 and booleans as 1
         * or 0; the value changes whenever the builder is mutated.
         */
        public int hashCode() {
            int hashCode = this.configMap.hashCode() * 31;
            Class cls = this.mainActivityClass;
            int result = (((((hashCode + (cls == null ? 0 : cls.hashCode())) * 31) + (this.isTestAds ? 1 : 0)) * 31) + (this.isDebugMode ? 1 : 0)) * 31;
            String str = this.consentDeviceId;
            return result + (str != null ? str.hashCode() : 0);
        }

        /**
         * Like the other typed setters, stores the value through put under its AdConfigHelper key,
         * so it reaches the map as a string.
         */
        public final Builder setInterstitialCapping(long value) {
            put(AdConfigHelper.interstitialCapping, Long.valueOf(value));
            return this;
        }

        public final Builder setConsentEnabled(boolean enabled) {
            put(AdConfigHelper.isConsentEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setHappyCapping(long value) {
            put(AdConfigHelper.happyCapping, Long.valueOf(value));
            return this;
        }

        public final Builder setHasExitAd(boolean enabled) {
            put(AdConfigHelper.hasExitAd, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialEnabled(boolean enabled) {
            put(AdConfigHelper.isInterstitialEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialOnNextActivityEnabled(boolean enabled) {
            put(AdConfigHelper.isInterstitialOnNextActivityEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialOnResumeCapping(long value) {
            put(AdConfigHelper.interstitialOnResumeCapping, Long.valueOf(value));
            return this;
        }

        public final Builder setInterstitialOnResumeEnabled(boolean enabled) {
            put(AdConfigHelper.isInterstitialOnResumeEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialOnStartupEnabled(boolean enabled) {
            put(AdConfigHelper.isInterstitialOnStartupEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialWaitEnabled(boolean enabled) {
            put(AdConfigHelper.isInterstitialWaitEnabled, Boolean.valueOf(enabled));
            return this;
        }

        public final Builder setInterstitialWaitTime(long value) {
            put(AdConfigHelper.interstitialWaitTime, Long.valueOf(value));
            return this;
        }

        public String toString() {
            return "Builder(configMap=" + this.configMap + ", mainActivityClass=" + this.mainActivityClass + ", isTestAds=" + this.isTestAds + ", isDebugMode=" + this.isDebugMode + ", consentDeviceId=" + this.consentDeviceId + ")";
        }

        public final Builder setRewardedEnabled(boolean enabled) {
            put(AdConfigHelper.isRewardedEnabled, Boolean.valueOf(enabled));
            return this;
        }
    }

    /**
     * Takes the map by reference without copying it.
     */
    public HelperConfiguration(Class mainActivityClass, boolean isTestAds, boolean isDebugMode, String consentDeviceId, Map configMap) {
        Intrinsics.checkNotNullParameter(mainActivityClass, "mainActivityClass");
        Intrinsics.checkNotNullParameter(configMap, "configMap");
        this.mainActivityClass = mainActivityClass;
        this.isTestAds = isTestAds;
        this.isDebugMode = isDebugMode;
        this.consentDeviceId = consentDeviceId;
        this.configMap = configMap;
    }

    public final Map getConfigMap() {
        return this.configMap;
    }

    public final String getConsentDeviceId() {
        return this.consentDeviceId;
    }

    public final Class getMainActivityClass() {
        return this.mainActivityClass;
    }

    public final boolean getIsDebugMode() {
        return this.isDebugMode;
    }

    public final boolean getIsTestAds() {
        return this.isTestAds;
    }

    /**
     * Compares the same five fields that hashCode combines, so equal configurations produce equal
     * hashes.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HelperConfiguration)) {
            return false;
        }
        HelperConfiguration helperConfiguration = (HelperConfiguration) other;
        return Intrinsics.areEqual(this.mainActivityClass, helperConfiguration.mainActivityClass) && this.isTestAds == helperConfiguration.isTestAds && this.isDebugMode == helperConfiguration.isDebugMode && Intrinsics.areEqual(this.consentDeviceId, helperConfiguration.consentDeviceId) && Intrinsics.areEqual(this.configMap, helperConfiguration.configMap);
    }

    public final ConfigSource toConfigSource() {
        // Each call returns a new view over the live map. The view keeps no state of its own, so
        // views built at different times see the same entries.
        return new ConfigSource() {
            // Parses the stored string by the type of the default; falls back to the default when absent or unparsable
            @Override
            public Object get(ConfigSource configSource, String key, Object defaultValue) {
                Intrinsics.checkNotNullParameter(configSource, "<this>");
                Intrinsics.checkNotNullParameter(key, "key");
                Object result = null;
                // String defaults get the raw stored value, so a stored empty string is returned
                // instead of the default.
                if (defaultValue instanceof String) {
                    result = HelperConfiguration.this.getConfigMap().get(key);
                } else if (defaultValue instanceof Boolean) {
                    // Values are expected to be Strings, as Builder.put stores them; any other
                    // type in the map makes this cast throw ClassCastException.
                    String value = (String) HelperConfiguration.this.getConfigMap().get(key);
                    if (value != null) {
                        // Strict parsing accepts only exactly "true" or "false"; for example,
                        // "TRUE" yields null, so the default is returned.
                        result = StringsKt.toBooleanStrictOrNull(value);
                    }
                } else if (defaultValue instanceof Integer) {
                    String value = (String) HelperConfiguration.this.getConfigMap().get(key);
                    if (value != null) {
                        result = StringsKt.toIntOrNull(value);
                    }
                } else if (defaultValue instanceof Long) {
                    String value = (String) HelperConfiguration.this.getConfigMap().get(key);
                    if (value != null) {
                        // For example, a stored "30" gives 30L, while "30s" gives null and the
                        // default is returned.
                        result = StringsKt.toLongOrNull(value);
                    }
                } else if (defaultValue instanceof Double) {
                    String value = (String) HelperConfiguration.this.getConfigMap().get(key);
                    if (value != null) {
                        result = StringsKt.toDoubleOrNull(value);
                    }
                } else {
                    // A HostingProvider default gets the raw stored string, not an enum constant.
                    // Any other default type, including a null default, throws
                    // IllegalStateException.
                    if (!(defaultValue instanceof HostingProvider)) {
                        throw new IllegalStateException("Unsupported type".toString());
                    }
                    result = HelperConfiguration.this.getConfigMap().get(key);
                }
                return result != null ? result : defaultValue;
            }

            @Override
            public boolean hasKey(String key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Reports a key as present even when its stored value can't be parsed; get then
                // still returns the default.
                return HelperConfiguration.this.getConfigMap().containsKey(key);
            }

            @Override
            public String name() {
                return "AppConfig";
            }
        };
    }

    public int hashCode() {
        int hashCode = this.mainActivityClass.hashCode() * 31;
        int testAdsHash = this.isTestAds ? 1 : 0;
        int result = (hashCode + testAdsHash) * 31;
        int debugModeHash = this.isDebugMode ? 1 : 0;
        result = (result + debugModeHash) * 31;
        String str = this.consentDeviceId;
        // The map is added last, matching the field order used in equals.
        return ((result + (str == null ? 0 : str.hashCode())) * 31) + this.configMap.hashCode();
    }

    public String toString() {
        // Prints every map entry, ad unit IDs included.
        return "HelperConfiguration(mainActivityClass=" + this.mainActivityClass + ", isTestAds=" + this.isTestAds + ", isDebugMode=" + this.isDebugMode + ", consentDeviceId=" + this.consentDeviceId + ", configMap=" + this.configMap + ")";
    }
}
