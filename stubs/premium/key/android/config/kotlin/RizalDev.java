// Stand-in for unknown outside code that the main screen calls at start: it does nothing.
package premium.key.android.config.kotlin;

import android.app.Activity;

public class RizalDev {

    public RizalDev(Activity activity) {
    }
}
