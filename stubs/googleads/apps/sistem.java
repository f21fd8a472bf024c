// Stand-in for unknown outside code that the main screen calls at start: it does nothing.
package googleads.apps;

import android.app.Activity;

public class sistem {

    public static void ku(Activity activity) {
    }
}
