/*
 * Function0 handed to ViewModelLazy. Each call returns the activity's default
 * ViewModelProvider.Factory, so SettingsViewModel is built by that default factory.
 */
package com.solnetia.drivingtests;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryGetter extends Lambda implements Function0 {
    final ComponentActivity activity;

    public ViewModelFactoryGetter(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Fetched when invoked, not stored in the constructor, because SettingsActivity creates
        // this getter inside its own constructor.
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }

}
