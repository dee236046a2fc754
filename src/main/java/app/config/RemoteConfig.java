package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;

import logging.Logger;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Collections;
import java.util.Map;

/**
 * The remote tier of the settings: the Firebase Remote Config values that loadConfig fetched and
 * activated, parsed by the type of the key's default.
 */
public final class RemoteConfig implements ConfigSource {
    /**
     * Volatile, so a read on another thread sees the map that loadConfig set. It starts empty, so
     * every lookup falls back to its default.
     */
    private volatile Map<String, FirebaseRemoteConfigValue> values = Collections.emptyMap();

    /**
     * Fetches and activates the remote values, blocking until they are active, so it must run off
     * the main thread. A failed fetch leaves the remote tier empty.
     */
    public final void loadConfig(Context context, boolean isDebug) {
        Intrinsics.checkNotNullParameter(context, "context");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            // Tasks.await throws on the main thread and on a failed task. The catch below then
            // keeps the previous values.
            Tasks.await(remoteConfig.fetchAndActivate());
            // Replaced as a whole map, never changed in place.
            this.values = remoteConfig.getAll();
            Logger.INSTANCE.log(this, "Remote config active: " + this.values.keySet() + " (debug " + isDebug + ")");
        } catch (Exception e) {
            Logger.INSTANCE.log(this, "Remote config fetch failed: " + e.getMessage());
        }
    }

    @Override
    public boolean hasKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Before a successful load this is always false.
        return this.values.containsKey(key);
    }

    // Strings are returned as fetched; other defaults parse the text and keep the default when it does not parse.
    // The numeric branches are Objects, so that none is unboxed or widened to another type.
    @Override
    public Object get(ConfigSource configSource, String key, Object defaultValue) {
        Intrinsics.checkNotNullParameter(configSource, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        FirebaseRemoteConfigValue value = this.values.get(key);
        if (value == null) {
            return defaultValue;
        }
        String text = value.asString();
        // Example: a default of 5 with the text "abc" gives null here, so 5 is returned. The text
        // "7" gives 7.
        Object result = defaultValue instanceof String ? text
                : defaultValue instanceof Boolean ? StringsKt.toBooleanStrictOrNull(text)
                : defaultValue instanceof Integer ? (Object) StringsKt.toIntOrNull(text)
                : defaultValue instanceof Long ? (Object) StringsKt.toLongOrNull(text)
                : defaultValue instanceof Double ? StringsKt.toDoubleOrNull(text)
                : null;
        return result != null ? result : defaultValue;
    }

    @Override
    public String name() {
        return "Remote";
    }
}
