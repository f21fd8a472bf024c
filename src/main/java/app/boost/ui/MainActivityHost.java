/*
 * Keeps the window immersive by hiding the action bar and posting full-screen system UI flags
 * through a shared handler, both after creation and on every resume. Leaving with back needs a
 * second press within two seconds. AppLovin MAX interstitial requests are skipped when the stored
 * purchase flag is set. They are retried with capped exponential backoff after load failures and
 * throttled by a call counter. fetchMiniGameVisibility resolves a Firebase Remote Config boolean
 * and stores it in preferences.
 */
package app.boost.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fentavio.xboost.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import ads.AdUtils;

import prefs.Prefs;

import toast.ToastHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Base activity that keeps the screen immersive, manages interstitial ads
 * and asks for a second back press before leaving.
 */


public class MainActivityHost extends AppCompatActivity {
    /**
     * Read directly by fetchMiniGameVisibility, so it must be assigned before that call.
     */
    public FirebaseRemoteConfig remoteConfig;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Created only by loadInterstitial. maybeShowInterstitial and showInterstitial dereference it,
     * so loadInterstitial must run first whenever the purchase flag is unset.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts maybeShowInterstitial calls since the last request attempt and is reset to zero when
     * it reaches AdConfig.adInterval.
     */
    public int adCounter = 0;
    /**
     * Consecutive load failures, reset on a successful load; sets the retry delay.
     */
    public int retryCount;
    /**
     * Bound to the looper of the thread that constructs the activity. Sharing one instance lets
     * removeCallbacks cancel the action-bar and UI runnables posted on it.
     */
    public final Handler handler = new Handler();
    public final Runnable actionBarShower = new ActionRunnable(this, 1);
    public final Runnable uiHider = new ActionRunnable(this, 2);
    /**
     * True from a first back press until the two-second reset runnable clears it.
     */
    public boolean backPressPending = false;
    /**
     * Assigned in enterImmersiveMode before immersiveModeRunnable is posted, so the runnable finds
     * it set.
     */
    public View decorView;

    public final Runnable immersiveModeRunnable = new Runnable() {
        @Override
        public void run() {
            // Sticky immersive hides the status and navigation bars, which reappear briefly on a
            // swipe and hide again. The layout flags keep content sized as if the bars were
            // hidden, so it does not shift.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    };

    public void enterImmersiveMode() {
        decorView = getWindow().getDecorView();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        // Dropping a pending action-bar show keeps it from undoing the hide just done.
        handler.removeCallbacks(actionBarShower);
        // The system UI flags are applied 300 ms later on the shared handler.
        handler.postDelayed(immersiveModeRunnable, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the window is full screen again after the activity was
        // left.
        enterImmersiveMode();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing first keeps repeated calls from queuing a second uiHider. 100 ms later it runs
        // enterImmersiveMode.
        handler.removeCallbacks(uiHider);
        handler.postDelayed(uiHider, 100);
    }


    @Override
    public void onBackPressed() {
        // Trace: a press at 0 s sets the flag and shows the hint. A press at 1.5 s goes back. A
        // press at 2.5 s finds the flag cleared and shows the hint again.
        if (backPressPending) {
            super.onBackPressed();
            // If the back press leaves the activity running, for example by popping the back
            // stack, full screen is restored.
            enterImmersiveMode();
        } else {
            backPressPending = true;
            ToastHelper.create(this, R.string.double_back_pressed_hint, Toast.LENGTH_LONG, true).show();
            // Posted on a new handler rather than the shared one, so removeCallbacks on handler
            // does not cancel this reset.
            new Handler().postDelayed(new ActionRunnable(this, 0), 2000);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadInterstitial(String adUnitId) {
        // With the purchase flag set no ad object is created, and interstitialAd keeps its
        // previous value.
        if (Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
            return;
        }
        interstitialAd = new MaxInterstitialAd(adUnitId, this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdUtils.handleAdRequest();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {
                // The delay doubles per failure and caps at 64 s. retryCount 1 waits 2 s, 3 waits
                // 8 s, and 6 or more waits 64 s.
                retryCount++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdUtils.handleAdRequest();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdUtils.handleAdRequest();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A success restarts the backoff, so the next failure waits 2 s again.
                retryCount = 0;
            }
        });
        // First request, made after the listener is attached so load callbacks reach it.
        AdUtils.handleAdRequest();
    }

    public void maybeShowInterstitial() {
        if (Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
            return;
        }

        // With adInterval 4, calls one to three only count. The fourth requests an ad if one is
        // ready, then resets the counter to zero whether or not one was ready.
        adCounter++;

        if (adCounter == AdConfig.adInterval) {
            if (interstitialAd.isReady()) {
                AdUtils.handleAdRequest();
            }
            adCounter = 0;
        }
    }

    public void showInterstitial() {
        if (Prefs.getBoolean("IS_PURCHASED_PREF", false)) {
            return;
        }

        if (interstitialAd.isReady()) {
            AdUtils.handleAdRequest();
        }
    }

    /**
     * An active value matching TRUE_REGEX gives true and one matching FALSE_REGEX gives false.
     * Otherwise the default config decides, and the result is false when neither matches.
     */
    public void fetchMiniGameVisibility() {
        // The active and default caches are read straight from the handler's fields rather than
        // through a getter.
        ConfigGetParameterHandler parameterHandler = remoteConfig.getHandler;
        ConfigContainer activeConfigs = ConfigGetParameterHandler.getConfigsFromCache(parameterHandler.activatedConfigsCache);
        String activeValue = null;
        if (activeConfigs != null) {
            try {
                // getString throws when the key is absent, and that case is handled like having no
                // active value.
                activeValue = activeConfigs.getConfigs().getString("mini_game_button_visibility");
            } catch (JSONException e) {
                activeValue = null;
            }
        }
        boolean flag;
        if (activeValue != null && ConfigGetParameterHandler.TRUE_REGEX.matcher(activeValue).matches()) {
            // Listeners are notified only when the active value decides the result, not when the
            // default decides it.
            parameterHandler.callListeners("mini_game_button_visibility", ConfigGetParameterHandler.getConfigsFromCache(parameterHandler.activatedConfigsCache));
            flag = true;
        } else if (activeValue != null && ConfigGetParameterHandler.FALSE_REGEX.matcher(activeValue).matches()) {
            parameterHandler.callListeners("mini_game_button_visibility", ConfigGetParameterHandler.getConfigsFromCache(parameterHandler.activatedConfigsCache));
            flag = false;
        } else {
            // Fall back to the default configs when the active value is missing or not a boolean
            ConfigContainer defaultConfigs = ConfigGetParameterHandler.getConfigsFromCache(parameterHandler.defaultConfigsCache);
            String defaultValue = null;
            if (defaultConfigs != null) {
                try {
                    defaultValue = defaultConfigs.getConfigs().getString("mini_game_button_visibility");
                } catch (JSONException e) {
                    defaultValue = null;
                }
            }
            if (defaultValue != null && ConfigGetParameterHandler.TRUE_REGEX.matcher(defaultValue).matches()) {
                flag = true;
            } else {
                // The warning is logged only when the default is missing or matches neither
                // pattern. A default matching FALSE_REGEX gives false without a warning.
                if (defaultValue == null || !ConfigGetParameterHandler.FALSE_REGEX.matcher(defaultValue).matches()) {
                    Log.w("FirebaseRemoteConfig",
                            String.format("No value of type '%s' exists for parameter key '%s'.", "Boolean",
                                    "mini_game_button_visibility"));
                }
                flag = false;
            }
        }

        // 保存到共享偏好设置
        SharedPreferences.Editor editor = Prefs.preferences.edit();
        // Prefs.preferences must be set by this point. apply updates the in-memory value at once
        // and writes to disk in the background.
        editor.putBoolean("BUTTON_MINI_GAME", flag);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
