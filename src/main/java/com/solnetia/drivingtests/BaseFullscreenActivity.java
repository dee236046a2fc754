/*
 * Base for activities that want a fullscreen window and, optionally, hidden system bars. onCreate
 * registers a back callback that routes to the overridable handleBack, sets the fullscreen flag
 * when isFullscreen returns true, and installs the immersive listener when useImmersiveMode
 * returns true. When the navigation bar reappears, the listener marks restoring and hides the bars
 * again after three seconds. For immersive subclasses on KitKat and later, onResume starts a
 * repeating two-second check that re-applies the flags, and onPause stops it. Subclasses hear
 * onImmersiveChanged(true) when the bars show and onImmersiveChanged(false) when they are hidden
 * again.
 */
package com.solnetia.drivingtests;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseFullscreenActivity extends AppCompatActivity {
    private View decorView;
    private Runnable hideRunnable;
    private final int sdkVersion = Build.VERSION.SDK_INT;
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            BaseFullscreenActivity.this.handleBack();
        }
    };
    private boolean restoring = false;
    private boolean paused = false;
    private Handler handler = new Handler();
    /**
     * This flag set is applied on every hide. onResume switches it between 3846 and 3332 depending
     * on useImmersiveMode.
     */
    private int uiVisibilityFlags = 3846;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(backCallback);
        if (isFullscreen()) {
            setFullscreenFlags();
        }
        if (useImmersiveMode()) {
            enableImmersiveMode();
        }
    }
    private void enableImmersiveMode() {
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(uiVisibilityFlags);
            decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Acts only when the hide-navigation bit is cleared, meaning the navigation
                    // bar became visible.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        // While restoring is true, the periodic check in scheduleHide does not
                        // hide the bars during the three-second wait.
                        restoring = true;
                        onImmersiveChanged(true);

                        AppUtils.runAfterDelay(3000, new AppUtils.Callback() {
                            @Override
                            public void execute() {
                                restoring = false;
                                decorView.setSystemUiVisibility(uiVisibilityFlags);
                                onImmersiveChanged(false);
                            }
                        });
                    }
                }
            });
        }
    }
    private void setFullscreenFlags() {
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    public void onPause() {
        super.onPause();
        if (useImmersiveMode() && sdkVersion >= Build.VERSION_CODES.KITKAT) {
            paused = true;
            handler.removeCallbacks(hideRunnable);
        }
    }

    protected void onResume() {
        super.onResume();
        if (useImmersiveMode() && sdkVersion >= Build.VERSION_CODES.KITKAT) {
            paused = false;
            scheduleHide();
        }
        if (useImmersiveMode()) {
            uiVisibilityFlags = 3846;
        } else {
            uiVisibilityFlags = 3332;
        }
        // Called even when useImmersiveMode is false, so the listener and the 3332 flag set still
        // apply in that case.
        enableImmersiveMode();
    }

    public void scheduleHide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the bars only outside the wait period and only when the visibility equals
                // exactly 3840; any other value leaves the bars as they are.
                if (restoring == false && decorView.getSystemUiVisibility() == 3840) {
                    decorView.setSystemUiVisibility(uiVisibilityFlags);
                    onImmersiveChanged(false);
                }
                // The runnable reposts itself every two seconds until onPause sets paused.
                // hideRunnable keeps the reference that onPause needs in order to remove it.
                if (paused == false) {
                    hideRunnable = this;
                    handler.postDelayed(hideRunnable, 2000);
                }
            }
        }, 2000);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    protected void handleBack() {
        finish();
    }
    public boolean useImmersiveMode() {
        return false;
    }
    public abstract boolean isFullscreen();
    public void onImmersiveChanged(boolean immersive) {
    }
}
