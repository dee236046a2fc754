package com.solnetia.drivingtests;

import android.os.Bundle;

import resources.LayoutRes;

import splash.BaseSplashActivity;

public final class SplashActivity extends BaseSplashActivity {
    private final String logTag = "## SplashActivity";
    private final BackCallback backCallback = new BackCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activitySplash);
        // Registered with no owner, so it stays enabled and swallows back presses for this
        // activity's whole life.
        getOnBackPressedDispatcher().addCallback(backCallback);
    }
}
