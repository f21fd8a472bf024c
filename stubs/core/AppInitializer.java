// Stand-in for the Firebase initialiser: it hands the app context on to the local Remote Config
// replacement.
package core;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AppInitializer {

    public static void init(Context context) {
        FirebaseRemoteConfig.instance = new FirebaseRemoteConfig(context.getApplicationContext());
    }
}
