/*
 * Application class that sets up shared state at process start and shows an app open ad whenever
 * the app comes back to the foreground. onCreate initializes Prefs, the database and
 * AppInitializer, stores the first package list under KEY_APP_ADD_LIST, starts the ad SDKs unless
 * the purchase flag is set, and creates the AppOpenAdManager. Activity lifecycle callbacks keep
 * currentActivity pointing at the latest activity started while no ad is showing. The process
 * ON_START event hands that activity to showAdIfAvailable. The manager holds at most one loaded
 * ad, drops it after four hours or after a show attempt, and then loads the next one.
 */
package com.fentavio.xboost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import appmanager.AppManager;

import core.AppInitializer;
import core.BaseApplication;

import database.AppDatabaseHelper;

import prefs.Prefs;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class XBoostApp extends BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set in onCreate once the database and initializer have run, and used there to reach the app
     * manager preferences; null before that point.
     */
    public static XBoostApp instance;

    /**
     * Null until the first activity starts; the foreground ad is shown over this activity.
     */
    public Activity currentActivity;
    /**
     * Created last in onCreate; SplashActivity, onActivityStarted and onMoveToForeground all read
     * it.
     */
    public AppOpenAdManager appOpenAdManager;

    /**
     * Inner class that loads and shows app open ads.
     */
    public class AppOpenAdManager {

        public AppOpenAd appOpenAd = null;
        /**
         * Set before any request and cleared only by the two load callbacks; while true, loadAd
         * returns at once.
         */
        public boolean isLoading = false;
        /**
         * True from show() until the ad is dismissed or fails to show.
         */
        public boolean isShowing = false;

        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        public long loadTime = 0;

        /**
         * Request an ad.
         */
        public final void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            // Requests go out only while the purchase flag is unset.
            if (!Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
                AppOpenAd.load(
                        context, "aQC4cXf", request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(Object ad) {
                                // Called when an app open ad has loaded.
                                AppOpenAd appOpenAd = (AppOpenAd) ad;
                                AppOpenAdManager.this.appOpenAd = appOpenAd;
                                isLoading = false;
                                // Epoch milliseconds; isAdAvailable measures the ad's age from
                                // this value.
                                loadTime = (new Date()).getTime();
                                Log.d("AppOpenAdManager", "onAdLoaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Called when an app open ad has failed to load.
                                isLoading = false;
                                Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                            }
                        });
            }
        }

        /**
         * Check if ad exists and was loaded less than four hours ago.
         */
        public final boolean isAdAvailable() {
            // 14400000 ms is 4 × 60 × 60 × 1000, four hours. An ad loaded 3 h 59 min ago passes
            // this check, while one loaded exactly 4 h ago fails and is treated as absent.
            return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
        }

        /**
         * Shows the ad if one isn't already showing.
         */
        public final void showAdIfAvailable(final Activity activity, AdCallback callback) {
            // The callback is not invoked on this path.
            if (isShowing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // With no fresh ad, the caller is released at once through the callback and a load
            // starts for next time; loadAd itself returns early if a load is already running.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                callback.onComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            // The content callback is set before show(), so both dismissal and failure clear the
            // ad, reset isShowing, release the caller and start the next load.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowing = false;

                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                    callback.onComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowing = false;

                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    callback.onComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            // Set before show(), so activities started while the ad is up do not replace
            // currentActivity in onActivityStarted.
            isShowing = true;
            appOpenAd.show(activity);
        }

    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface AdCallback {
        /**
         * Called once the ad no longer holds the caller: right away when no ad is ready, or after
         * the ad is dismissed or fails to show.
         */
        void onComplete();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // While an ad is up, newly started activities are ignored, so currentActivity keeps
        // pointing at the app screen that the ad covers.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before anything else, so every activity start after onCreate reaches
        // onActivityStarted.
        registerActivityLifecycleCallbacks(this);

        Prefs.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }

        AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this);
        databaseHelper.getWritableDatabase();
        try {
            // Any exception from AppInitializer.init is caught and ignored, so startup continues
            // either way.
            AppInitializer.init(this);
        } catch (Exception ignored) {

        }

        instance = this;

        // Save the initial app list once: packages of the list that the app manager knows.
        AppManager appManager = AppManager.getInstance();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = instance.getSharedPreferences("com.fentavio.xbooster.appmanager", 0);
        // Runs only while the stored list is absent or empty, so it is written at most once. If no
        // package matches, nothing is stored and the scan runs again on the next launch.
        if (TextUtils.isEmpty(sharedPreferences.getString("KEY_APP_ADD_LIST", ""))) {
            // Used as a set of the manager's known package names, for quick lookups in the loop
            // below.
            HashMap<String, String> map = new HashMap<>();
            for (String packageName : appManager.packageNames) {
                map.put(packageName, packageName);
            }
            List<String> list = appManager.loadPackageList();
            StringBuilder builder = new StringBuilder();
            // Keeps the order of loadPackageList and puts a comma after each match. With known
            // names {a, b} and the list [b, c, a], the stored string is "b,a,".
            for (String packageName : list) {
                if (map.containsKey(packageName)) {
                    builder.append(packageName + ",");
                }
            }
            if (!TextUtils.isEmpty(builder.toString())) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("KEY_APP_ADD_LIST", builder.toString());
                editor.apply();
            }
        }

        // Setup mediation
        if (!Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
            AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
            AppLovinSdk.getInstance( this ).initializeSdk( new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                }
            } );

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }

        // Register Lifecycle Callback
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * The process lifecycle sends ON_START when the first activity starts after all were stopped,
     * so each return to the foreground tries to show an ad over currentActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        appOpenAdManager.showAdIfAvailable(currentActivity, new ForegroundAdCallback(appOpenAdManager));
    }
}
