// Stand-in for the app-rating library: Never stops asking.
package rate;

import android.content.Context;
import android.content.DialogInterface;

public class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogInterface.OnClickListener listener;

    public NegativeButtonListener(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
