/*
 * Defines a named key-value lookup taking an explicit source and a typed default, plus a shared
 * getLong helper that casts results to Number.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public interface ConfigSource {
    boolean hasKey(String key);

    Object get(ConfigSource configSource, String key, Object defaultValue);

    String name();

    public abstract class ConfigSourceDefaults {
        public static long getLong(ConfigSource configSource, String key, long defaultValue) {
            Intrinsics.checkNotNullParameter(key, "key");
            return ((Number) configSource.get(configSource, key, Long.valueOf(defaultValue))).longValue();
        }
    }
}
