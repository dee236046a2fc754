package app.config;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import logging.Logger;

/**
 * The remote config service's stand-in: it holds no values, so every key falls through to the local
 * settings and then to the key's default.
 */
public final class RemoteConfig implements ConfigSource {

    public final void loadConfig(Context context, boolean isDebug) {
        Intrinsics.checkNotNullParameter(context, "context");
        Logger.INSTANCE.log(this, "Remote config is a stand-in with no values (debug " + isDebug + ")");
    }

    @Override
    public boolean hasKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return false;
    }

    @Override
    public Object get(ConfigSource configSource, String key, Object obj) {
        Intrinsics.checkNotNullParameter(configSource, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        return obj;
    }

    @Override
    public String name() {
        return "Remote";
    }
}
