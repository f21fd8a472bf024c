// Stand-in for a styled-toast library: hands each message on to a plain Toast.
package toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class ToastHelper {

    public static Toast create(Context context, int messageId, int duration, boolean withIcon) {
        return makeText(context, messageId, duration, withIcon);
    }

    public static Toast makeText(Context context, int messageId, int duration, boolean withIcon) {
        return Toast.makeText(context, messageId, duration);
    }

    public static Toast makeCustom(Context context, String message, Drawable icon, int tintColor, int textColor,
                                   int duration, boolean withIcon, boolean shouldTint) {
        // The icon, both colours and both flags are ignored here, so only the plain message shows,
        // unlike a styled toast, which draws the icon and applies the tint.
        return Toast.makeText(context, message, duration);
    }
}
