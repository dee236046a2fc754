package com.solnetia.drivingtests;

import androidx.activity.OnBackPressedCallback;

/**
 * Always-enabled callback whose handler does nothing.
 */
public final class BackCallback extends OnBackPressedCallback {
    BackCallback() {
        super(true);
    }
    // Back presses are ignored on the splash screen
    @Override
    public void handleOnBackPressed() {
    }
}
