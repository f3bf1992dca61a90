package com.elnetro.dunlopillo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;

/**
 * Loads the saved cart at start and keeps Constants.appBackground true while no activity of the
 * app is started.
 */
public class FormazioneOSMApplication extends Application {

    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Constants.shoppingCartProducts = Preferences.getCartProducts(this);
        // Same rule as ShoppingCartFragment: the first item tells whether the cart holds custom sizes.
        Constants.onlyCustomProducts = 0;
        if (Constants.shoppingCartProducts.size() > 0) {
            Constants.onlyCustomProducts = Constants.shoppingCartProducts.get(0).getDimensionIDFK().equals("-10") ? 2 : 1;
        }

        Constants.appBackground = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                Constants.appBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                Constants.appBackground = startedActivities <= 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
