/*
 * Splash screen that sets its layout and registers BackCallback, whose empty handler consumes
 * every back press while this screen is shown.
 */
package com.solnetia.drivingtests;

import android.os.Bundle;

public final class SplashActivity extends app.splash.SplashActivity {
    private final BackCallback backCallback = new BackCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getOnBackPressedDispatcher().addCallback(backCallback);
    }
}
