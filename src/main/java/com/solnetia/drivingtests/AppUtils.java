/*
 * Static helpers: a callback run after a delay on a Handler bound to the calling thread's looper,
 * a check of the platform's navigation-bar resource, the stored downloaded-picture value, and
 * inclusive random integers.
 */
package com.solnetia.drivingtests;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;

import java.util.Random;

public abstract class AppUtils {
    static void runAfterDelay(int delay, final Callback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        }, delay);
    }


    static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static String getDownloadedPicture(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.solnetia.drivingtests_downloaded", Context.MODE_PRIVATE);

        return sharedPref.getString("skinuteSlike", "");
    }


    public static int randomInRange(Random r, int start, int end) {
        // The bound is end + 1 - start so both ends are included: start 3 and end 5 give
        // nextInt(3), which yields 3 to 5.
        return start + r.nextInt(end + 1 - start);
    }
    interface Callback { void execute(); }
}
